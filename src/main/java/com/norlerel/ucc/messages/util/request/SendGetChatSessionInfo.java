/*
 * Asks the SDK for the information of a chat session, identified by a session id and a resource
 * URL. execute() prefers the session id and resource URL stored on the thread's conversation. It
 * falls back to the constructor values when the conversation is missing or the field is empty. A
 * non-empty resource URL is then moved onto the registered FQDN, or onto the WRG FQDN with port
 * 443 when none is registered. The bundle is then posted to the SDK main queue with code 9946.
 */
package com.norlerel.ucc.messages.util.request;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.messages.util.UCCIMServiceIntent;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

public class SendGetChatSessionInfo implements CommandReq {

  private final Context mContext;
  private final String mSessionId;
  private final String mConversationId;
  private final long mThreadId;
  private final String mResourceurl;

  private static final String TAG = "SendGetChatSessionInfo";

  public SendGetChatSessionInfo(Context context, String sessionId, String resourceurl,
                                String conversationId, long threadId) {
    mContext = context;
    mSessionId = sessionId;
    mConversationId = conversationId;
    mThreadId = threadId;
    mResourceurl = resourceurl;
  }

  @Override
  public String getSessionId() {
    return mSessionId;
  }

  @Override
  public String getConversationId() {
    return mConversationId;
  }

  @Override
  public long getThreadId() {
    return mThreadId;
  }

  @Override
  public void execute() {
    // Both of these stay empty unless the rewrite below runs; they are not sent themselves.
    String fqdnUrl = "";
    String fqdn = "";

    Conversation conv = (Conversation) DataManager.getInstance()
        .get(mContext, DataType.CONVERSATION, mThreadId, false);

    // Each field falls back on its own, so a conversation with a session id but no resource URL
    // mixes the conversation's id with mResourceurl.
    String sessionId = mSessionId;
    if(null != conv && !TextUtils.isEmpty(conv.getSessionId())) {
      sessionId = conv.getSessionId();
    }
    String resourceUrl = mResourceurl;
    if(null != conv && !TextUtils.isEmpty(conv.getResourceUrl())) {
      resourceUrl = conv.getResourceUrl();
    }

    // An empty or null resource URL skips the rewrite and is posted unchanged.
    if(!TextUtils.isEmpty(resourceUrl)) {
      fqdnUrl = PersistenceManager.getInstance().getRegisteredFQDN();
      // The URL is rewritten when no FQDN is registered or it does not already start with the
      // registered FQDN. The part after its own FQDN is kept and prefixed with the new host.
      if(TextUtils.isEmpty(fqdnUrl) || !resourceUrl.startsWith(fqdnUrl)) {
        FileLogUtils.d(TAG, " fqdnUrl is not matching with the resourceUrl, fqdn is " +
            fqdnUrl + ", resourceUrl is " + resourceUrl);
        // For example, with no registered FQDN and a WRG FQDN of "H", the new prefix is "H:443". A
        // resource URL that already starts with a non-empty registered FQDN never reaches this
        // line and stays as it is.
        fqdn = (TextUtils.isEmpty(fqdnUrl)) ? LoginUtils.getInstance().getWRGFqdnURL() + ":443" : fqdnUrl;
        fqdnUrl = fqdn + Utils.getURLByExcludingFQDN(resourceUrl);
        resourceUrl = fqdnUrl;
        FileLogUtils.d(TAG, " modified resourceUrl is " + resourceUrl);
      }
    }

    SDKManager.getInstance().postToMainQueue(UCCIMServiceIntent.IMIntent.getGetChatSessionInfoReqBundle(
        sessionId, resourceUrl), 9946);
  }

  @Override
  public String toString() {
    return "SendGetChatSessionInfo{" +
        "mSessionId='" + mSessionId + '\'' +
        ", mConversationId='" + mConversationId + '\'' +
        ", mThreadId=" + mThreadId +
        ", mResourceurl='" + mResourceurl + '\'' +
        '}';
  }
}

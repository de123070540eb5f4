/*
 * Handles a reply typed into a notification. It reads the text, finds the conversation it belongs
 * to, sends the text through a new MessagesPresenter, and cancels the notification. The work is
 * posted to a Handler on the looper of the thread running onReceive, so it runs after onReceive
 * has returned. Reply text comes from the RemoteInput key "key_text_reply" and falls back to the
 * "extra_msg_message_body" extra when that is empty. The conversation is looked up in the nested
 * bundle first and then in the top-level extras; when there is none, the presenter is set up from
 * the participant list.
 */
package com.norlerel.edison.messages.receiver;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.norlerel.edison.messages.navigator.MessageListNavigator;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.util.ContactUtils;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class InlineReplyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "InlineReplyBroadcastReceiver";
    public static final String CONVERSATION_KEY = "conversation";
    public static final String PARTICIPANT_LIST = "participant";
    public static final String IS_FTNOTIFICATION = "isFtNotification";
    public static final String CONTACT_URI = "uri";
    public static final String CONVERSATION_OBJECT_BUNDLE = "conversation_object_bundle";

    public InlineReplyBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogUtils.d(TAG, "intent " + intent.getAction());
        // Read before posting, so the lambda uses the value as it was at delivery.
        boolean isFTNotification = intent.getBooleanExtra(IS_FTNOTIFICATION, false);
        new Handler(Looper.myLooper()).post(() -> {
                // Starts the service before the presenter below is built and used to send.
                Utils.initializeSdKService(UCCMainApp.getInstance().getApplicationContext());
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                String replyBody = null;
                if (remoteInput != null) {
                    CharSequence replyClient = remoteInput.getCharSequence("key_text_reply");


                    // Spanned reply text is taken as plain text; a String is used as it is.
                    if (replyClient instanceof String) {
                        replyBody = (String) replyClient;
                    } else if (replyClient instanceof SpannableString) {
                        Spannable spn = (Spannable) replyClient;
                        Spanned spanned = spn;
                        replyBody = spanned.toString();
                    } else {
                        replyBody = replyClient.toString();
                    }
                }

                // Covers both a missing RemoteInput result and an empty typed reply.
                if (TextUtils.isEmpty(replyBody)) {
                    replyBody = intent.getStringExtra("extra_msg_message_body");
                }

                Conversation conversation = null;
                Bundle bundleExtra = intent.getBundleExtra(CONVERSATION_OBJECT_BUNDLE);
                // The nested bundle is checked first; the top-level extra is used only when that
                // yields null.
                if (bundleExtra != null) {
                    conversation = bundleExtra.getParcelable(CONVERSATION_KEY);
                }
                if (conversation == null) {
                    conversation = intent.getExtras().getParcelable(CONVERSATION_KEY);
                }
                // Each reply gets its own presenter, fed either a conversation or contacts built
                // from the participants before onSendClicked.
                MessagesPresenter messagesPresenter = new MessagesPresenter(new MessageListNavigator(null));
                if (conversation != null) {
                    messagesPresenter.processData(conversation);
                } else {
                    List<Participant> participantList = intent.getParcelableArrayListExtra(PARTICIPANT_LIST);
                    String contactUri = null;
                    // Only the first participant's URI is taken.
                    if (participantList != null && !participantList.isEmpty()) {
                        contactUri = participantList.get(0).getUri();
                    }
                    if (!TextUtils.isEmpty(contactUri)) {
                        contactUri = NumberUtils.getInstance().getNumberOrUri(contactUri, false);
                    }
                    messagesPresenter.processData(ContactUtils.getContactsFromParticipants(participantList), true);
                }
                // A limit of -1 or lower means no length check. For example, with a limit of 160,
                // a 161-character reply shows the error toast and is not sent.
                int textMessageLimitCount = messagesPresenter.getTextMessageLimitCount();
                if (textMessageLimitCount > -1 && replyBody != null && replyBody.length() > textMessageLimitCount) {
                    String noMsgError = UCCMainApp.getInstance().getApplicationContext().getString(R.string.message_text_length_exceed_error);
                    Toast.makeText(UCCMainApp.getInstance().getApplicationContext(), noMsgError,
                            Toast.LENGTH_SHORT).show();
                } else {
                    messagesPresenter.onSendClicked(replyBody, null, null);
                }
                // The notification is cancelled only when a conversation was found, and whether or
                // not the text was sent. Its long id is cast to int for the notification id.
                if (conversation != null) {
                    if (isFTNotification) {
                        NotificationMngr.getInstance().cancelFTNotification((int) conversation.getId());
                    } else {
                        NotificationMngr.getInstance().cancelIMTxtNotification((int) conversation.getId());
                    }
                }
        });
    }
}

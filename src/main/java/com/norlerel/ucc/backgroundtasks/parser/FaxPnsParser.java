/*
 * Handles a fax push notification. It maps the JSON onto FaxMessageObject, gets a conversation
 * thread for the two parties, stores the fax message once per message id, and starts the file
 * download for an inbound fax. The download runs through HTTPFaxManager with a single static
 * listener. On completion, the listener records the downloaded file against the message and raises
 * an incoming-file notification with whatever participant details it finds. handleFaxPnsIntent
 * stores its context in a static field that the listener reads later, so a push must be handled
 * before its download callbacks arrive.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.FaxMessageObject;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxDownloadListener;
import com.norlerel.ucc.domain.dataaccess.httpfax.HTTPFaxManager;
import com.norlerel.ucc.messages.data.source.ConversationsManager;
import com.norlerel.ucc.messages.data.source.MessagesData;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class FaxPnsParser {

    private static final String TAG = "FaxIntentParser";
    private static Context mContext;


    /**
     * A null jsonObject does nothing. A push without direction or a recipient list throws out of
     * this method, since nothing here catches it.
     */
    public static void handleFaxPnsIntent(Context mContext,JSONObject jsonObject) {
        FaxPnsParser.mContext = mContext;
        if (jsonObject != null) {

            Gson gson = new Gson();

            FaxMessageObject faxMessageObject = gson.fromJson(jsonObject.toString(), FaxMessageObject.class);

            String resourceUrl = faxMessageObject.getmObjectUrl();
            // A fresh id per push ties the download started below to its callbacks, which receive
            // it back as correlatedId.
            String correlationId = UUID.randomUUID().toString();
            String sMessageId = faxMessageObject.getmMessageId();
            String sPayloadUrl = faxMessageObject.getmObjectUrl();
            String sender = faxMessageObject.getmSender();
            List<FaxMessageObject.Recipients> sRecipient = faxMessageObject.getmRecipients();
            String mDirection = faxMessageObject.getmDirection();

            // Joins the recipient URIs with commas: recipients a, b and c give a,b,c. A null entry
            // adds no URI.
            int count = 0;
            StringBuilder builder = new StringBuilder();
            for (FaxMessageObject.Recipients value : sRecipient) {
                if (value != null) {
                    if (count > 0) {
                        builder.append(",");
                        builder.append(value.getUri());
                    } else
                        builder.append(value.getUri());
                }
                count++;
            }
            // For an inbound fax the sender is the remote party and the recipients are the local
            // side. For any other direction the roles swap, which is what each In check below
            // selects.
            String uri = Utils.getParseRemoteUri(sender);
            StringBuilder grpUri = new StringBuilder(Utils.getParseRemoteUri(builder.toString()));
            String     mUID                 = PersistenceManager.getInstance().getUserProfile().mUID;

            ConversationsManager conversationsManager = new ConversationsManager(mContext, mUID);

            long threadId = conversationsManager.createMessageConversationThread(mDirection.equals("In") ? uri : grpUri.toString(), mUID, "Fax", 1, mDirection.equals("In") ? grpUri.toString() : uri,
                    mDirection.equals("In") ? uri : grpUri.toString(), mUID + ":" + mUID, 0, "", 1);
            // Only a positive thread id leads to saving the message. Otherwise nothing is saved,
            // yet an inbound fax still reaches the download below.
            if (threadId > 0) {
                // The direction is passed as 2 for inbound and 1 otherwise. If the message id is
                // already stored, the method returns here, so a repeated push neither saves nor
                // downloads again.
                long messageDbId = conversationsManager.getDBMessageId(sMessageId, mDirection.equals("In") ? 2 : 1);
                if (conversationsManager.messageExist((int) messageDbId)) {
                    FileLogUtils.d(TAG, "Message exists:" + sMessageId);
                    return;
                } else {
                    // resourceUrl and sPayloadUrl both hold the push's object URL, so the same
                    // address is stored as both payload and resource.
                    conversationsManager.saveFaxMessageData(threadId, mDirection.equals("In") ? uri : grpUri.toString(),
                            mDirection.equals("In") ? uri : grpUri.toString(), mDirection.equals("In") ? uri : grpUri.toString(),
                             sMessageId, mDirection.equals("In") ? grpUri.toString() : uri, "", 0L, sPayloadUrl, false,resourceUrl);
                }
            }

            // Only inbound faxes are downloaded, so the first argument here is always the sender's
            // URI. The download's session is made on the main thread (its handlers need a Looper):
            // the push comes on the messaging service's worker thread.
            if (mDirection.equals("In")) {
                new Handler(Looper.getMainLooper()).post(() -> HTTPFaxManager.getInstance().downloadFaxFile(mDirection.equals("In") ? uri : grpUri.toString(),
                        PersistenceManager.getInstance().getUserProfile().mUID, faxMessageObject.getmMessageId(), correlationId, null, resourceUrl, mFaxDownloadListener));
            }
        }
    }

    /**
     * One listener serves every download. It keeps nothing per download and learns which message
     * finished only from the callback's arguments.
     */
    private static final HTTPFaxDownloadListener mFaxDownloadListener = new HTTPFaxDownloadListener() {
        @Override
        public void fileDownloadStart(String s) {
            FileLogUtils.d(TAG, "fileDownloadStart => " + s);
        }

        @Override
        public void fileDownloadProgress(String correlatedId, String totalSize, String downloadedSize) {
            FileLogUtils.d(TAG, "fileDownloadStart => " + correlatedId + " actual size:" + totalSize + " DownloadedSize:" + downloadedSize);
        }

        // Saves the file name and location against the message, then reads the message back to
        // build the notification. If no stored message is found, nothing is notified.
        @Override
        public void fileDownloadCompleted(String correlatedId, String transferId, String messageId, String subject, String uri, String type) {
            FileLogUtils.d(TAG, "fileDownloadCompleted => lineid:" + correlatedId + " transId:" + transferId + " MessageId:" + messageId + " FileName:" + subject + " fileUrl:" + uri + " Status:" + type);

            String mUID = PersistenceManager.getInstance().getUserProfile().mUID;

            ConversationsManager mConversationsManager = new ConversationsManager(mContext, mUID);
            mConversationsManager.updateDownloadedFileInfo(messageId, subject, uri, "");

            MessagesData messagesData = mConversationsManager.getMessagesDataByMessageId(messageId);
            if (messagesData != null) {
                // A participant found for the stored correspondent number supplies URI, name and
                // photo. Otherwise the raw number is shown, with no name or photo.
                Participant participant = (Participant) DataManager
                        .getInstance().get(mContext, DataType.PARTICIPANT,
                                messagesData.mCorrespondentPhoneNumber, false);

                NotificationMngr.getInstance().notifyIncomingFileTransfer(
                        correlatedId,
                        messagesData.mThreadId,
                        null, messageId, ((participant != null)
                                ? participant.getUri() : messagesData.mCorrespondentPhoneNumber),
                        ((participant != null)
                                ? participant.getDisplayName() : null),
                        ((participant != null)
                                ? participant.getPhotoUri() : null),
                        null, uri, messagesData.mMessageTime);
            }

        }

        // Errors are only logged; the saved message stays without a downloaded file.
        @Override
        public void fileDownloadError(String mMessageId, String code) {
            FileLogUtils.d(TAG, "fileDownloadError => messageId:" + mMessageId + " errorCodeHttp: " + code);
        }
    };
}

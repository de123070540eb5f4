/*
 * Reads group chat notification JSON strings and pulls out their kind, participants, subject,
 * session data or resource URL. Most messages put their payload under nsMsg.content, keyed by one
 * of three notification names. getChatSessionInfoIndicationType classifies a message so a caller
 * can pick the matching extractor. Each public method parses the whole string again on its own,
 * and the class holds no mutable state. JSON errors are logged or printed and turned into a
 * default result (0, null, false, an empty or partial list) instead of being thrown.
 */
package com.norlerel.ucc.messages.util;

import android.text.TextUtils;
import android.util.Log;

import com.norlerel.ucc.messages.conversation.models.ConversationParticipantModel;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers and constants live here; nothing is created or shared between calls, so the
 * methods can be called in any order.
 */
public class ParticipantInviteJsonParser {


    private static final String TAG = "ParticipantInviteJsonParser";

    /**
     * Keys looked up inside nsMsg.content; only their presence is tested to tell the notification
     * kind, and their values are the payload objects read by the extractors below.
     */
    private static final String TYPE_GROUPCHAT_INVITE_NOTIFICATION = "groupChatSessionInvitationNotification";
    private static final String TYPE_GROUPCHAT_STATUS_NOTIFICATION = "chatParticipantStatusNotification";
    private static final String TYPE_GROUPCHAT_DATA_SESSION_NOTIFICATION = "chatSessionDataNotification";

    /**
     * Codes returned by getChatSessionInfoIndicationType. Only codes 1 and 3 are public, so
     * outside callers can name just the invite and session data kinds; 0 and 2 reach them as bare
     * numbers.
     */
    private static final int GC_CHAT_SESSION_UNKNOWN_TYPE = 0;   // unsupported or undefined
    public static final int GC_CHAT_INVITE_NOTIFICATION = 1;     // chat invite event
    private static final int GC_CHAT_SESSION_NOTIFICATION = 2;   // chat participant status changed event
    public static final int GC_CHAT_SESSION_DATA_NOTIFICATION = 3;

    /** Blueprint for Chat Session Data Notification message */
    public static class ChatSessionDataNotificaiton {
        /**
         * Fields stay null unless set; getChatSessionData sets the icon, subject, action and
         * resource URL from the message object, and sets sender and date only when their strings
         * are non-empty.
         */
        private String mIconUrl;
        private String mSubject;
        private String mAction;
        private String mResourceUrl;
        private String mSenderUri;
        private String mActionDate;


        public String getIconUrl() {
            return mIconUrl;
        }

        public void setIconUrl(String mIconUrl) {
            this.mIconUrl = mIconUrl;
        }

        public String getSubject() {
            return mSubject;
        }

        public void setSubject(String mSubject) {
            this.mSubject = mSubject;
        }

        public String getAction() {
            return mAction;
        }

        public void setAction(String mAction) {
            this.mAction = mAction;
        }

        public String getResourceUrl() {
            return mResourceUrl;
        }

        public void setResourceUrl(String mResourceUrl) {
            this.mResourceUrl = mResourceUrl;
        }

        public String getSenderUri() {
            return mSenderUri;
        }

        public void setSenderUri(String mSenderUri) {
            this.mSenderUri = mSenderUri;
        }

        public String getActionDate() {
            return mActionDate;
        }

        public void setActionDate(String mActionDate) {
            this.mActionDate = mActionDate;
        }
    }

    // retrieve one of defined notification types, can apply using switch statement
    public static int getChatSessionInfoIndicationType(final String jsonData) {
        // Stays 0 when the string does not parse, when nsMsg or content is absent, or when content
        // has none of the three keys.
        int indicationType = GC_CHAT_SESSION_UNKNOWN_TYPE;
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    // The checks run in this order, so content holding both the invite key and the
                    // status key is reported as an invite (1), never as a status change (2).
                    if (content.has(TYPE_GROUPCHAT_INVITE_NOTIFICATION)) {
                        indicationType = GC_CHAT_INVITE_NOTIFICATION;
                    }else if (content.has(TYPE_GROUPCHAT_STATUS_NOTIFICATION)) {
                        indicationType = GC_CHAT_SESSION_NOTIFICATION;
                    }else if (content.has(TYPE_GROUPCHAT_DATA_SESSION_NOTIFICATION)){
                        indicationType = GC_CHAT_SESSION_DATA_NOTIFICATION;
                    }
                }
            }
        } catch (JSONException ex) {
            FileLogUtils.d(TAG,"getChatSessionInfoIndicationType => "+ex.toString());
        }
        return indicationType;
    }

    public static List<ConversationParticipantModel> getOpenGroupChatInviteNotParticipantInfo(String jsonData) {
        FileLogUtils.d(TAG,"getOpenGroupChatInviteNotParticipantInfo jsonData : "+jsonData);
        // Returned in every case; it is empty when the path or the notification key is absent, and
        // keeps any entries already added if a JSONException stops parsing partway.
        List<ConversationParticipantModel>  mListParticipantdata= new ArrayList<>();
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_INVITE_NOTIFICATION)) {
                        JSONObject groupChatSessioDatanInvitationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_INVITE_NOTIFICATION);
                        // Stays empty when there is no link array or no link entry carries an
                        // href.
                        String  threadResourceUri ="";
                        if (groupChatSessioDatanInvitationNotification.has("link")) {
                            JSONArray linkArray = groupChatSessioDatanInvitationNotification.getJSONArray("link");
                            // Each link with an href overwrites the value, and the loop stops at
                            // the first one whose rel is GroupChatSessionInformation (any case).
                            // For links [{href:A,rel:x},{href:B,rel:y}] the result is B; for
                            // [{href:A,rel:GroupChatSessionInformation},{href:B,rel:y}] it is A.
                            for (int i = 0; i < linkArray.length(); i++) {
                                JSONObject obj = linkArray.getJSONObject(i);
                                if (obj.has("href")) {
                                    threadResourceUri = obj.getString("href");
                                    String mrel = obj.getString("rel");
                                    if (!(TextUtils.isEmpty(mrel)) &&
                                            mrel.equalsIgnoreCase("GroupChatSessionInformation")) {
                                        break;
                                    }
                                }
                            }
                        }

                        // Participants without an address are skipped; every other one becomes a
                        // model unless an earlier one had the same address string.
                        if (groupChatSessioDatanInvitationNotification.has("participant")) {
                            JSONArray participantArray = groupChatSessioDatanInvitationNotification.getJSONArray("participant");
                            for (int i = 0; i < participantArray.length(); i++) {
                                JSONObject obj = participantArray.getJSONObject(i);
                                if (obj.has("address")) {
                                    FileLogUtils.d(TAG,"getOpenGroupChatInviteNotParticipantInfo jsonData : "+obj.getString("address"));
                                    String uri=obj.getString("address");
                                    String mParticipantStatus = null;
                                    String resourceUrl = null;
                                    boolean isOriginator = false;
                                    if(obj.has("status")){
                                        mParticipantStatus =obj.getString("status");
                                    }
                                    // Only a value whose string form is "true", in any case, makes
                                    // the participant the originator; an absent key leaves it
                                    // false.
                                    if(obj.has("isOriginator")
                                            && obj.getString("isOriginator").equalsIgnoreCase("true")){
                                        isOriginator = true;
                                    }
                                    resourceUrl = obj.getString("resourceURL");

                                    // On the invite path the type is derived: the originator
                                    // becomes "admin", everyone else "member", and the last
                                    // constructor argument is always false.
                                    String mParticipantType = (isOriginator ? "admin" : "member");
                                    // The raw address is compared here, so two addresses differing
                                    // in any character, including case, both get added.
                                    if(!(isDuplicateEntry(mListParticipantdata,uri))){
                                        ConversationParticipantModel _model = new ConversationParticipantModel(uri,
                                                resourceUrl,mParticipantType,mParticipantStatus,false);
                                        // All models built from one message share the same thread
                                        // resource URI found above.
                                        _model.setThreadResUri(threadResourceUri);
                                        mListParticipantdata.add(_model);
                                    }
                                }
                            }

                        }
                    } else if (content.has(TYPE_GROUPCHAT_STATUS_NOTIFICATION)) {
                        JSONObject chatSessionInformationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_STATUS_NOTIFICATION);
                        String  threadResourceUri ="";
                        if (chatSessionInformationNotification.has("link")) {
                            JSONArray linkArray = chatSessionInformationNotification.getJSONArray("link");
                            for (int i = 0; i < linkArray.length(); i++) {
                                JSONObject obj = linkArray.getJSONObject(i);
                                if (obj.has("href")) {
                                    threadResourceUri = obj.getString("href");
                                    String mrel = obj.getString("rel");
                                    if (!(TextUtils.isEmpty(mrel)) &&
                                            mrel.equalsIgnoreCase("GroupChatSessionInformation")) {
                                        break;
                                    }
                                }
                            }
                        }
                        if (chatSessionInformationNotification.has("participant")) {
                            // This inner catch logs a failure while reading participants and keeps
                            // whatever models were already added, so the method still returns them
                            // rather than falling to the outer catch.
                            try {
                                JSONArray participantArray = chatSessionInformationNotification.getJSONArray("participant");
                                for (int i = 0; i < participantArray.length(); i++) {
                                    JSONObject obj = participantArray.getJSONObject(i);
                                    if (obj.has("address")) {
                                       FileLogUtils.d(TAG, "chatParticipantStatusNotification jsonData : " + obj.getString("address"));
                                        //Get the parsed uri from the standard rfc uri
                                        String uri = Utils.getParseRemoteUri(obj.getString("address"));
                                        // On this path the participant type passed to the model is
                                        // the raw yourown value, not a derived admin or member
                                        // label.
                                        String mParticipantType = obj.getString("yourown");
                                        String mParticipantStatus = null;
                                        String yourownParticipantType = null;
                                        if (obj.has("status")) {
                                            mParticipantStatus = obj.getString("status");
                                        }
                                        if (obj.has("yourown")) {
                                            yourownParticipantType = obj.getString("yourown");
                                        }

                                        // A participant is added only if it has a link object with
                                        // an href; that href becomes the model's resource URL, and
                                        // entries without one are dropped entirely.
                                        if (obj.has("link")) {
                                            JSONObject link = obj.getJSONObject("link");
                                            if (link.has("href")) {
                                                String href = link.getString("href");
                                                if (!(isDuplicateEntry(mListParticipantdata, uri))) {
                                                    // The last argument is true only when yourown reads
                                                    // "true" in any case; an absent yourown gives false.
                                                    ConversationParticipantModel _model = new ConversationParticipantModel(uri,
                                                            href, mParticipantType, mParticipantStatus, yourownParticipantType != null && yourownParticipantType.equalsIgnoreCase("true"));
                                                    _model.setThreadResUri(threadResourceUri);
                                                    mListParticipantdata.add(_model);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                FileLogUtils.d(TAG, "JsonException:" + e.toString());
                            }
                        }
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        FileLogUtils.d("Utils", "GroupchatInviteNotification : " + false);
        return mListParticipantdata;
    }

    /**
     * Linear scan by exact, case-sensitive comparison with each model's getUri(), skipping null
     * entries. It returns false for an empty list and for a null or empty uri, so participants
     * with empty addresses are never treated as duplicates and can all be added.
     */
    private static boolean isDuplicateEntry( List<ConversationParticipantModel> mListParticipantdata,String uri) {
        boolean flag = false;
        if (mListParticipantdata.size() > 0 && !TextUtils.isEmpty(uri)) {
            for (int i = 0; i < mListParticipantdata.size(); i++) {
                ConversationParticipantModel _model = mListParticipantdata.get(i);
                if (_model != null) {
                    if (uri.equals(_model.getUri())) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Returns a populated object only when nsMsg.content.chatSessionDataNotification.message
     * exists; any absent level or a JSONException gives null. The message fields are optional and
     * stay null when absent, while sender and date come from the outer notification object, not
     * from message.
     */
    public static ChatSessionDataNotificaiton getChatSessionData(String jsonData){
        try{
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_DATA_SESSION_NOTIFICATION)) {
                        JSONObject sessionDataObj = content.getJSONObject(TYPE_GROUPCHAT_DATA_SESSION_NOTIFICATION);
                        if(sessionDataObj.has("message")){
                            JSONObject messageObj = sessionDataObj.getJSONObject("message");
                            if(messageObj != null){
                                ChatSessionDataNotificaiton chatSessionDataNotificaiton;
                                String iconUrl = null;
                                String action = null;
                                String resourceURL = null;
                                String subject = null;
                                if(messageObj.has("icon")) iconUrl = messageObj.getString("icon");
                                if(messageObj.has("action")) action = messageObj.getString("action");
                                if(messageObj.has("resourceURL")) resourceURL = messageObj.getString("resourceURL");
                                if(messageObj.has("subject")) subject = messageObj.getString("subject");

                                chatSessionDataNotificaiton = new ChatSessionDataNotificaiton();
                                chatSessionDataNotificaiton.setIconUrl(iconUrl);
                                chatSessionDataNotificaiton.setAction(action);
                                chatSessionDataNotificaiton.setResourceUrl(resourceURL);
                                chatSessionDataNotificaiton.setSubject(subject);

                                if(sessionDataObj.has("senderAddress")){
                                    String senderUri = sessionDataObj.getString("senderAddress");
                                    // An empty sender address is left unset (null) instead of
                                    // being passed to Utils.getParseRemoteUri.
                                    if(!TextUtils.isEmpty(senderUri))
                                        chatSessionDataNotificaiton.setSenderUri(Utils.getParseRemoteUri(senderUri));
                                }

                                // dateTime is stored as the raw string; no date parsing happens
                                // here.
                                if(sessionDataObj.has("dateTime")){
                                    String actionDate = sessionDataObj.getString("dateTime");
                                    if(!TextUtils.isEmpty(actionDate))
                                        chatSessionDataNotificaiton.setActionDate(actionDate);
                                }

                                return chatSessionDataNotificaiton;
                            }
                        }
                    }
                }
            }
        }catch (JSONException je){
            // A parse failure falls through to the null return below, the same result as an absent
            // path.
            je.printStackTrace();
        }
        return null;
    }

    /**
     * True only for a status notification in which the first participant whose yourown is exactly
     * "true" has status "disconnected" (any case). For participants
     * [{address:a,yourown:"false",status:"disconnected"},{address:b,yourown:"true",status:"Disconnected"}]
     * the result is true; the first entry alone would give false.
     */
    public static boolean getCheckSessionChatSessionEnded(String jsonData) {
        FileLogUtils.d(TAG, "parseRemoteListFromJsonData jsonData : " + jsonData);
        boolean isChatSessionEnded = false;
        String participantStatus ="";
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_STATUS_NOTIFICATION)) {
                        JSONObject chatSessionInformationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_STATUS_NOTIFICATION);

                        if (chatSessionInformationNotification.has("participant")) {
                            JSONArray participantArray = chatSessionInformationNotification.getJSONArray("participant");
                            for (int i = 0; i < participantArray.length(); i++) {
                                JSONObject obj = participantArray.getJSONObject(i);
                                if (obj.has("address")) {
                                    Log.d("Utils", "parseRemoteListFromJsonData jsonData : " + obj.getString("address"));
                                    String yourOwnParticipant = obj.getString("yourown");
                                    // Reset for each participant so a status read from an earlier
                                    // entry is never tested against a later one; after the loop it
                                    // holds the status of the last participant examined, which is
                                    // what gets logged.
                                    participantStatus = "";
                                    if (obj.has("status")) {
                                        participantStatus = obj.getString("status");
                                    }
                                    // This check is case-sensitive for yourown ("True" does not
                                    // match), while the status comparison ignores case.
                                    if (yourOwnParticipant.equals("true")
                                            && !TextUtils.isEmpty(participantStatus)
                                            && participantStatus.equalsIgnoreCase("disconnected")){
                                        isChatSessionEnded = true;
                                        // Stops at the first match; later participants are not
                                        // read.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // The flag is set only just before the loop breaks, so an exception can only be caught
            // while it is still false, and false is returned.
            FileLogUtils.d(TAG,"getCheckSessionChatSessionEnded() : "+ex);
        }

        FileLogUtils.d("Utils","participantStatus : "+ participantStatus);
        FileLogUtils.d("Utils","Self session Status: " + isChatSessionEnded);
        return isChatSessionEnded;
    }


    /**
     * Reads only the invite notification's subject; returns null when the string does not parse,
     * the path or key is absent, or content holds some other kind.
     */
    public static String getOpenGroupChatInviteNotSubject(String jsonData) {
        FileLogUtils.d(TAG,"getOpenGroupChatInviteNotSubject(): getOpenGroupChatInviteNotification");
        String sub = null;
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_INVITE_NOTIFICATION)) {
                        JSONObject groupChatSessionInvitationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_INVITE_NOTIFICATION);
                        if (groupChatSessionInvitationNotification.has("subject")) {
                            sub = groupChatSessionInvitationNotification.getString("subject");
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            FileLogUtils.d(TAG,"getOpenGroupChatInviteNotSubject() : "+ex);
        }
        FileLogUtils.d(TAG,"getOpenGroupChatInviteNotSubject() : "+sub);
        return sub;
    }

    /**
     * Collects raw addresses from an invite notification in array order, keeping duplicates, and
     * passes the list to Utils.getRemoteUriFromList. That call runs even after a parse failure,
     * with whatever was gathered, which may be an empty list.
     */
    public static String getRemoteListFromJsonData(String jsonData) {
        ArrayList<String> participantList = new ArrayList<String>();
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_INVITE_NOTIFICATION)) {
                        JSONObject groupChatSessioDatanInvitationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_INVITE_NOTIFICATION);

                        if (groupChatSessioDatanInvitationNotification.has("participant")) {
                            JSONArray participantArray = groupChatSessioDatanInvitationNotification.getJSONArray("participant");
                            for (int i = 0; i < participantArray.length(); i++) {
                                JSONObject obj = participantArray.getJSONObject(i);
                                if (obj.has("address")) {
                                    String remoteUri = obj.getString("address");
                                    participantList.add(remoteUri);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
        return Utils.getRemoteUriFromList(participantList);
    }


    /**
     * Collects addresses from a status notification, leaving out entries whose yourown is exactly
     * "true" and repeats of an address already kept. For
     * [{address:a,yourown:"true"},{address:b,yourown:"false"},{address:b,yourown:"false"}] only b
     * is passed to Utils.getRemoteUriFromList.
     */
    public static String getRemoteListAddParticipantFromJsonData(String jsonData) {
        FileLogUtils.d(TAG,"parseRemoteListFromJsonData jsonData : "+jsonData);
        ArrayList<String> participantList = new ArrayList<String>();
        try {
            JSONObject root = new JSONObject(jsonData);
            if (root.has("nsMsg")) {
                JSONObject nsMsg = root.getJSONObject("nsMsg");
                if (nsMsg.has("content")) {
                    JSONObject content = nsMsg.getJSONObject("content");
                    if (content.has(TYPE_GROUPCHAT_STATUS_NOTIFICATION)) {
                        JSONObject chatSessionInformationNotification = content
                                .getJSONObject(TYPE_GROUPCHAT_STATUS_NOTIFICATION);

                        if (chatSessionInformationNotification.has("participant")) {
                            JSONArray participantArray = chatSessionInformationNotification.getJSONArray("participant");
                            for (int i = 0; i < participantArray.length(); i++) {
                                JSONObject obj = participantArray.getJSONObject(i);
                                if (obj.has("address")) {
                                    FileLogUtils.d("Utils","parseRemoteListFromJsonData jsonData : "+obj.getString("address"));
                                    String remoteUri = obj.getString("address");
                                    String yourOwnStatus = obj.getString("yourown");
                                    // Duplicates are found with List.contains, so the comparison
                                    // is exact and case-sensitive on the raw address string.
                                    if (!(yourOwnStatus.equals("true")) && !(participantList.contains(remoteUri))) {
                                        participantList.add(remoteUri);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        FileLogUtils.d(TAG,"participantList.size() : "+participantList.size());
        String participants = Utils.getRemoteUriFromList(participantList);
        FileLogUtils.d(TAG,"participants : "+participants);
        return participants;
    }

    /******group Information notification******************/

    public static String getGroupChatSessionResourceUrl(final String jsonData) {

        // This message shape differs from the others: groupChatSessionInformation sits at the
        // root, not under nsMsg.content. Returns its resourceURL string, or null when either key
        // is absent or the string does not parse.
        try {
            JSONObject jObjectNotification = new JSONObject(jsonData);
            if (jObjectNotification.has("groupChatSessionInformation")) {

                JSONObject jObjectGroupChatInformation = jObjectNotification.getJSONObject("groupChatSessionInformation");

                if (jObjectGroupChatInformation != null) {
                    if (jObjectGroupChatInformation.has("resourceURL")) {

                        return jObjectGroupChatInformation.getString("resourceURL");

                    }
                }
            }

        } catch (JSONException e) {
            FileLogUtils.d(TAG, "getGroupChatSessionResourceUrl(): exception:" + e.toString());
        }

        return null;
    }
}

/*
 * Turns a server call-history JSON body into local call-log and meeting-log records.
 * processCallHistory parses the body into Log entries and, for each entry, reads the attributes
 * and builds a participant list with duplicates removed by min-match. Entries flagged as deleted
 * are removed locally during delta sync. For the rest, it looks up a channel id and meeting
 * details, then writes either a MeetingLog or a CallLog through DataManager. Participants with a
 * cName also go to the participant table. During delta sync, an unblocked missed call whose
 * resource URL was not already stored raises a notification, and the app badge is refreshed for
 * each entry that passes the participant check.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.TpDataJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.MeetingRecipient;
import com.norlerel.ucc.backgroundtasks.parser.model.MeetingTpData;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParseCallLogJson {

    private final static String TAG = "ParseCallLogJson";
    /**
     * Own line URIs are fetched once per parser. They are used to mark own-line participants, to
     * pick paf and to decide the meeting call state.
     */
    private List<String> mOwnLines = null;
    private Context mContext = null;
    /**
     * Stamped on every call log and meeting log this parser writes.
     */
    private String mUid = null;

    public ParseCallLogJson(Context context, String uid) {
        FileLogUtils.d(TAG, "ParseCallLogJson()=>, createUserLineInfo-> calling getUserLineInfo()");
        mOwnLines = Utils.getUserLineInfo();
        mContext = context;
        mUid = uid;
    }

    /**
     * mSyncType is the integer form of SyncTypes. A DELTA_SYNC value forces isDeltaSync to true
     * whatever the caller passed. With any other type and a false isDeltaSync, existence checks
     * and notifications are skipped. failedIndex is only logged.
     */
    public void processCallHistory(String messageBody, int mSyncType, boolean isDeltaSync,
                                   int failedIndex) {

        FileLogUtils.d(TAG, "processCallHistory(): " + mSyncType + " : " + isDeltaSync + ":" + failedIndex);
        CallLog callLogEntry = null;
        Contact contact = null;

        // Sent notification in case of delta sync
        if (SyncTypes.fromInteger(mSyncType) == SyncTypes.DELTA_SYNC) {
            isDeltaSync = true;
        }

        // A null parse result ends processing with nothing written; an empty list simply runs no
        // iterations.
        List<Log> requestListFromServer = LogJsonParser.getInstance().parse(messageBody);

        if(requestListFromServer == null){
            return;
        }

        for (Log log : requestListFromServer) {

            final Attributes attributes = log.getAttributes();
            // Each attribute is read at index 0, its first value. The duration text is multiplied
            // by 1000 in getDuration, so "42" gives 42000.
            long callTimeStamp = DateUtils.Date.getDateInMilliSecond(attributes
                    .getValue("call-timestamp", 0));
            long callDuration = getDuration(attributes
                    .getValue("call-duration", 0));
            String audioOrVideoCall = attributes.getValue("call-type", 0);
            String callFrom = attributes.getSenderValue("from");
            final int callLogType = attributes.getDirection(log.getFlags());
            final int callMediaType = attributes.getCallType();
            boolean reasonCodeFlag = !TextUtils.isEmpty(attributes
                    .getValue("reasoncode", 0));
            // The resource URL is percent-decoded once, so lookups, deletions and stored records
            // all use the same decoded form.
            String resourceURL = Uri.decode(log.getResourceUrl());
            final List<Recipient> recipientList = attributes.getParticipantList();
            final List<Participant> userList = getParticipantList(mContext, recipientList);
            boolean markedAsDeleted = log.getFlags().hasDeletedFlag();
            boolean isAlreadyRead = log.getFlags().isRead();
            String relatedSessionId = attributes.getValue("related-session-id", 0);

            // Deleted entries are never written. They are removed locally only in delta sync,
            // where a "Conference" call type picks the meeting-log table and anything else the
            // call-log table. In other syncs they are just skipped.
            if (markedAsDeleted) {
                if (SyncTypes.fromInteger(mSyncType) == SyncTypes.DELTA_SYNC) {
                    FileLogUtils.d(TAG, "processCallHistory(): call log marked as deleted: " + callTimeStamp);
                    deleteLocalLog(mContext, (!TextUtils.isEmpty(audioOrVideoCall)
                            && audioOrVideoCall.equalsIgnoreCase("Conference"))
                            ? DataType.MEETING_LOG : DataType.CALL_LOG, resourceURL);
                }
                continue;
            }

            // Existence is looked up only in delta sync. The record is still written afterwards,
            // and this flag only decides whether the missed-call notification may be shown.
            boolean resourceURLExist = false;
            if (isDeltaSync) {
                if (!TextUtils.isEmpty(audioOrVideoCall) && audioOrVideoCall.equalsIgnoreCase("Conference")) {
                    MeetingLog meetingLog = checkMeetingExists(mContext, resourceURL);
                    if (meetingLog != null) {
                        FileLogUtils.d(TAG, "processCallHistory(): resourceUrl: " + resourceURL + " exits!");
                        resourceURLExist = true;
                    }
                } else {
                    // The reason-code flag is passed to the call-log lookup as a boolean, while
                    // the meeting lookup always passes false.
                    callLogEntry = checkCallExists(mContext, resourceURL, reasonCodeFlag ? 1 : 0);
                    if (callLogEntry != null) {
                        FileLogUtils.d(TAG, "processCallHistory(): resourceUrl: " + resourceURL + " exits!");
                        resourceURLExist = true;
                    }
                }
            }

            Long channelId = null;
            // A channel id is looked up only when related-session-id contains a colon. The text
            // before the first colon is the URI part, so "abc:123" gives "abc", and an empty part
            // or the literal "null" is passed as null. Without a colon, the stored channel id is
            // null.
            if (!TextUtils.isEmpty(relatedSessionId) && relatedSessionId.contains(":")) {
                String uriPart = relatedSessionId.substring(0, relatedSessionId.indexOf(":"));
                if (TextUtils.isEmpty(uriPart) || uriPart.equalsIgnoreCase("null")) {
                    uriPart = null;
                }
                channelId = DataManager.getInstance()
                        .getChannelId(mContext, mUid, uriPart, null, userList, reasonCodeFlag);
            }

            // paf is picked from the message using the own lines and stored as each record's line
            // id.
            String paf = attributes.getMessagePafHeader(mOwnLines);
            String meetingId = null;
            // Stays 1 unless tp-data holds a meeting record, in which case getMeetingCallType
            // decides between 1 and 3.
            int meetingCallType = 1;
            String tpData = attributes.getValue("tp-data", 0);

            if (!TextUtils.isEmpty(tpData)) {
                MeetingTpData meetingTpData = TpDataJsonParser.getInstance().parse(tpData, true);

                if ((meetingTpData != null) && (meetingTpData.getMeetingRecord() != null)) {
                    MeetingTpData.MeetingRecord meetingRecord = meetingTpData.getMeetingRecord();
                    meetingCallType = getMeetingCallType(meetingRecord.getParticipants());
                    meetingId = meetingRecord.getMeetingId();
                }
            }

            // Unable to get partner for call log, so do not add this record in
            // DB
            if ((userList != null) && (userList.size() <= 0)) {
                // Only an empty, non-null list skips the entry. A null list, from a missing
                // participant attribute, still goes on, and writeParticipants ignores it.
                FileLogUtils.d(TAG, "processCallHistory(): participant list empty!");
                continue;
            } else {
                // Fill each call-log participant in Participant DB
                writeParticipants(mSyncType, userList);
            }

            if (!TextUtils.isEmpty(audioOrVideoCall)
                    && audioOrVideoCall.equalsIgnoreCase("Conference")) {

                FileLogUtils.d(TAG, "audioOrVideoCall= " + audioOrVideoCall);

                // A conference entry is dropped only when all four hold: duration 0, type 1, no
                // meeting id and the answered flag set. For example, a zero-length answered type-1
                // conference with no tp-data stores no meeting log, but the badge is still
                // updated.
                if (callDuration != 0 || callLogType != 1 || !TextUtils.isEmpty(meetingId)
                        || !log.getFlags().hasAnsweredFlag()) {
                    MeetingLog meetingLog = new MeetingLog();
                    meetingLog.setUid(mUid);
                    meetingLog.setChannelId(channelId != null ? String.valueOf(channelId) : null);
                    meetingLog.setLineId(paf);
                    meetingLog.setParticipantList(userList);
                    meetingLog.setDate(callTimeStamp);
                    meetingLog.setDuration(callDuration);
                    meetingLog.setType(meetingCallType);
                    meetingLog.setResourceUrl(resourceURL);
                    meetingLog.setNew(!isAlreadyRead);
                    meetingLog.setBlocked(reasonCodeFlag);

                    writeNewLog(mContext, meetingLog, BaseDataSource.DataSource.LOCAL, mSyncType);
                }
            } else {
                // Every non-conference entry becomes a CallLog. An entry that is unread on the
                // server is marked new, and a present reason code marks it blocked.
                final CallLog calllogEntry = new CallLog();
                calllogEntry.setChannelId(channelId != null ? String.valueOf(channelId) : null);
                calllogEntry.setUid(mUid);
                calllogEntry.setLineId(paf);
                calllogEntry.setParticipantList(userList);
                calllogEntry.setType(callLogType);
                calllogEntry.setMediaType(callMediaType);
                calllogEntry.setDate(callTimeStamp);
                calllogEntry.setDuration(callDuration);
                calllogEntry.setResourceUrl(resourceURL);
                calllogEntry.setNew(!isAlreadyRead);
                calllogEntry.setBlocked(reasonCodeFlag);

                writeNewLog(mContext, calllogEntry, BaseDataSource.DataSource.LOCAL, mSyncType);
            }

            // Show MissCall notification in case of delta sync only
            if (!resourceURLExist) {

                // Do not show Missed Call notification if the call is blocked
                if ((isDeltaSync) && (callLogType == 3)
                        && !reasonCodeFlag) {
                    // The sender URI is parsed from the from value and looked up among local
                    // contacts. The caller type falls back to the unknown string when no contact
                    // or no URI entry is found.
                    final String remoteURI = Utils.getParseRemoteUri(callFrom);
                    
                    contact = ContactsRepository.getInstance().getByUri(mContext, 
                            DataType.CONTACT, BaseDataSource.DataSource.LOCAL, remoteURI);

                    String callerName = Utils.getDisplayName(remoteURI);

                    // A valid phone number whose display name is just the number itself is shown
                    // in US number format instead.
                    if (NumberUtils.getInstance().isValidPhoneNumber(remoteURI)) {
                        if (remoteURI.equals(callerName)) {
                            callerName = NumberUtils.getInstance().getFormattedUSNumber(remoteURI);
                        }
                    }
                    String callerType = ((contact != null) && (contact.getUriCount() > 0)) ? contact
                            .getFirstItem().getCustomLabel(mContext) : mContext
                            .getString(R.string.unknown);

                    // An empty call type is shown with the audio label, and the photo is taken
                    // from the first participant.
                    NotificationMngr.getInstance().showMissedCallNotification(paf,
                            remoteURI, callerName,
                            (TextUtils.isEmpty(audioOrVideoCall)) ? mContext.getResources().getString(R.string.call_type_audio) : audioOrVideoCall,
                            userList.get(0).getPhotoUri(), callerType);
                } else {
                    FileLogUtils.d(TAG,
                            "Not showing notification because showNotification = " + isDeltaSync
                                    + " direction = " + callLogType);
                }
            } else {
                FileLogUtils.d(TAG, "processCallHistory(): resourceUrl: " + resourceURL + " exists!");
            }

            // call system to update badge count
            UCCMainApp.getInstance().updateAppIconBadge();

        }
    }

    /**
     * Empty text gives 0. Unparsable text such as "12.5" is logged and also gives 0. Multiplying
     * by 1000L makes the product a long, so large values do not overflow int.
     */
    private long getDuration(String strDuration) {
        int duration = 0;
        try {
            if (!TextUtils.isEmpty(strDuration)) {
                duration = Integer.parseInt(strDuration);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "In getDuration, strDuration is " + strDuration + ", exception is " + e);
            e.printStackTrace();
        }
        return (duration * 1000L);
    }

    /**
     * Returns the first call-log row whose resource_url equals the URL, or null when there is
     * none. isBlocked is 1 or 0 and is passed to the query as a boolean.
     */
    private CallLog checkCallExists(Context context, String resourceUrl,
                                    int isBlocked) {

        FileLogUtils.d(TAG, "In checkCallExists(); resourceUrl is " + resourceUrl);

        String[] where = new String[]{"resource_url"};
        String[] whereArgs = new String[]{resourceUrl};
        List foundRecords = DataManager.getInstance()
                .get(context, DataType.CALL_LOG, where, whereArgs, isBlocked == 1);

        if ((foundRecords == null) || (foundRecords.size() < 1)) {
            return null;
        } else {
            return (CallLog) foundRecords.get(0);
        }
    }

    /**
     * Same lookup against meeting logs, always passing false as the final query flag.
     */
    private MeetingLog checkMeetingExists(Context context, String resourceUrl) {

        FileLogUtils.d(TAG, "In checkMeetingExists(); resourceUrl is " + resourceUrl);

        String[] where = new String[]{"resource_url"};
        String[] whereArgs = new String[]{resourceUrl};
        List foundRecords = DataManager.getInstance()
                .get(context, DataType.MEETING_LOG, where, whereArgs, false);

        if ((foundRecords == null) || (foundRecords.size() < 1)) {
            return null;
        } else {
            return (MeetingLog) foundRecords.get(0);
        }
    }

    /**
     * Null recipients give null. A duplicate by min-match is skipped. Example: [A, B, A, C] gives
     * [A, B, C].
     */
    private List<Participant> getParticipantList(Context context,
                                                 List<Recipient> recipients) {
        List<Participant> userList = null;

        if (recipients != null) {
            userList = new ArrayList<>();

            // Each recipient is converted first and then compared with those already kept, so the
            // first occurrence of a min-match wins.
            for (int i = 0; i < recipients.size(); i++) {

                Participant participant = getParticipant(context, recipients, i);
                if (isParticipantInList(participant, userList)) {
                    continue;
                }
                userList.add(participant);
            }
        }
        return userList;
    }

    /**
     * The URI is stored with its prefixes stripped, while the min-match is computed from the raw
     * URI.
     */
    private Participant getParticipant(Context context, List<Recipient> recipients,
                                       int i) {
        Participant participant = null;
        if (recipients != null) {
            Recipient recipientN = recipients.get(i);
            participant = new Participant();
            participant.setDisplayName(recipientN.getName());
            participant.setCName(recipientN.getCName());
            participant.setUri(NumberUtils.getInstance().stripPrefixes(recipientN.getUri()));
            participant.setMinMatch(NumberUtils.getInstance()
                    .getMinMatch(recipientN.getUri()));
            participant.setOriginator(recipientN.isOriginator());

            // Own-line detection uses the stripped URI, before any anonymous substitution below.
            if (mOwnLines != null && NumberUtils.getInstance().isOwnUri(participant.getUri(), mOwnLines)) {
                participant.setOwnLine(true);
            }

            // if participant name and uri both are empty means that call
            // history entry is from anonymous, so put TAG for anonymous_uri in
            // uri -> this will be used to show "Anonymous" as name in call log
            // history
            if (TextUtils.isEmpty(recipientN.getName())
                    && TextUtils.isEmpty(recipientN.getUri())) {
                participant.setUri(context.getString(R.string.anonymous_uri));
            }
        }
        return participant;
    }

    /**
     * A missing min-match is computed from the URI on both sides, and the comparison ignores case.
     * A kept participant whose min-match is still empty never matches, so two participants without
     * any min-match are both kept.
     */
    private boolean isParticipantInList(Participant newParticipant, List<Participant> listParticipants) {
        // To check if participant list contains participant with matching
        // MinMatch
        if (listParticipants != null) {
            for (Participant participant : listParticipants) {

                String minMatch = null;

                if (TextUtils.isEmpty(participant.getMinMatch())) {
                    minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
                } else {
                    minMatch = participant.getMinMatch();
                }

                String newParticipantMinMatch = null;

                if (TextUtils.isEmpty(newParticipant.getMinMatch())) {
                    newParticipantMinMatch = NumberUtils.getInstance().getMinMatch(
                            newParticipant.getUri());
                } else {
                    newParticipantMinMatch = newParticipant.getMinMatch();
                }

                if (!TextUtils.isEmpty(minMatch) && minMatch.equalsIgnoreCase(newParticipantMinMatch)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void deleteLocalLog(Context context, DataType dataType,
                                String resourceUrl) {
        // Deletes rows of the given type that have this resource URL; the final argument is passed
        // as null.
        DataManager.getInstance()
                .deleteByResourceUrl(context, dataType, resourceUrl, null);
    }

    /**
     * Starts from "answered". Each recipient whose parsed URI has the same min-match as an own
     * line overwrites the state, and the break leaves only the inner loop, so the last matching
     * recipient decides. Only "unanswered" yields 3; anything else, including null, yields 1.
     */
    private int getMeetingCallType(List<MeetingRecipient> participants) {
        String callState = "answered";

        for (MeetingRecipient meetingRecipient : participants) {
            String uri = Utils.getParseRemoteUri(meetingRecipient.getUri());
            for (String ownUri : mOwnLines) {
                if (NumberUtils.getInstance().getMinMatch(uri).equals(NumberUtils.getInstance().getMinMatch(ownUri))) {
                    callState = meetingRecipient.getState();
                    break;
                }
            }
        }

        return (!TextUtils.isEmpty(callState) && callState.equals("unanswered")) ? 3
                : 1;
    }

    /**
     * syncType is not consulted. Participants with an empty cName are left out of the participant
     * table.
     */
    private void writeParticipants(int syncType, List<Participant> participants) {
        if ((participants != null) && !participants.isEmpty()) {
            for (Participant participant : participants) {
                // Do not write entry in "participant" table if cName is null as the participant
                // will be of no use of us
                if(!TextUtils.isEmpty(participant.getCName())){
                    ParticipantRepository.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
                }
            }
        }
    }

    /**
     * Logs the model and returns the URI from insertOrUpdate; mSyncType is only carried along, and
     * callers here ignore the returned URI.
     */
    private Uri writeNewLog(Context context, BaseModel baseModel, BaseDataSource.DataSource dataSource,
                                  int mSyncType) {

        FileLogUtils.d(TAG, "WriteNewLog(): " + baseModel.toString());

        return DataManager.getInstance().insertOrUpdate(context, baseModel, dataSource);
    }
}

/*
 * Converts meeting-log JSON into MeetingLog rows in local storage. Each log's tp-data attribute is
 * parsed into a meeting record. From that record the code derives start time and duration, a call
 * type from the state of the user's own line, a deduplicated participant list, a channel id and
 * the user's own line. Deleted logs are removed locally or skipped, depending on sync type.
 * Participants that have a CName are written before the log itself. The own-line list is fetched
 * once in the constructor and shared by every own-line check.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.TpDataJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.MeetingRecipient;
import com.norlerel.ucc.backgroundtasks.parser.model.MeetingTpData;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ParseMeetingLogsJson {
  private static final String TAG = ParseMeetingLogsJson.class.getSimpleName();

  private List<String> mOwnLines;
  private Context mContext;
  private String mUid;

  public ParseMeetingLogsJson(Context context, String uid) {
    FileLogUtils.d(TAG, "ParseMeetingLogsJson()=>, createUserLineInfo-> calling getUserLineInfo()");
    mOwnLines = Utils.getUserLineInfo();
    mContext = context;
    mUid = uid;
  }

  /**
   * syncType is an integer code converted with SyncTypes.fromInteger, and only the deletion branch
   * inspects it.
   */
  public void processMeetingLogs(String strJson, int syncType) {
    FileLogUtils.d(TAG, "processMeetingLogs()");

    List<Log> logList = LogJsonParser.getInstance().parse(strJson);

    // A null parse result does nothing.
    if (null != logList) {
      for (Log log : logList) {
        Attributes attributes = log.getAttributes();
        String strTpData = attributes.getValue("tp-data", 0);
        boolean isBlocked = false;
        // Any non-empty reasoncode marks the meeting as blocked. The flag is used for the channel
        // lookup and is stored on the log.
        String reasonCode = attributes.getValue("reasoncode", 0);
        if (!TextUtils.isEmpty(reasonCode)) {
          isBlocked = true;
        }

        // A log without tp-data is skipped. A log whose tp-data parses to null, or has no meeting
        // record, is skipped silently below.
        if (TextUtils.isEmpty(strTpData)) {
          FileLogUtils.e(TAG, "processMeetingLogs() strTpData is null or empty. " + "Skipping " + log);
          continue;
        }

        String messageId = attributes.getValue("message-id", 0);
        FileLogUtils.d(TAG, "processMeetingLogs(): meetingId: " + messageId);

        TpDataJsonParser tpDataJsonParser = TpDataJsonParser.getInstance();
        MeetingTpData meetingTpData = tpDataJsonParser.parse(strTpData, true);
        FileLogUtils.d(TAG, "processMeetingLogs() : " + meetingTpData);

        if (null != meetingTpData) {
          if (null != meetingTpData.getMeetingRecord()) {
            MeetingTpData.MeetingRecord meetingRecord = meetingTpData.getMeetingRecord();

            // The message-id attribute is preferred, and the record's meeting id is the fallback.
            if (TextUtils.isEmpty(messageId)) {
              messageId = meetingRecord.getMeetingId();
            }
            int callType = getMeetingCallType(meetingRecord.getParticipants());
            long startTime = DateUtils.Date.getDateInMilliSecond(meetingRecord.getStartTime());
            long endTime = DateUtils.Date.getDateInMilliSecond(meetingRecord.getEndTime());

            // Duration is in milliseconds; a start of 10:00:00 and an end of 10:05:30 give 330000.
            long duration = endTime - startTime;

            String resourceUrl = Uri.decode(log.getResourceUrl());

            boolean isDeleted = log.getFlags().hasDeletedFlag();  //returns true if the object has a flag that indicates that the resource has been deleted
            boolean isRead = log.getFlags().isRead();  //returns true if it has a flag indicating that the resource has been read

            // Deleted logs are never stored. During a full sync they are only skipped, while other
            // sync types remove the local row that matches the resource URL.
            if (isDeleted) {
              if (SyncTypes.fromInteger(syncType) != SyncTypes.FULL_SYNC) {
                FileLogUtils.d(TAG, "processMeetingLogs(): meeting log marked as deleted: " + messageId);
                deleteLocalLog(mContext, DataType.MEETING_LOG, resourceUrl);
              }
              continue;
            }

            List<Recipient> recipientList = convertRecipients(meetingRecord.getParticipants());
            List<Participant> participants = getParticipantList(mContext, recipientList);

            Long channelId = null;
            // The channel key is the text before the first colon, so "abc:123" looks up "abc".
            // Without a colon, or with an empty prefix, the channel stays null.
            if(messageId.contains(":")){
              String mimChannelId = messageId.substring(0, messageId.indexOf(':'));
              if (!TextUtils.isEmpty(mimChannelId)) {
                channelId = DataManager.getInstance().getChannelId(mContext, mUid, mimChannelId, null, null, isBlocked);
              }
            }

            // If no participant is an own line, the segment after "ums/" up to the next slash is
            // used, so ".../ums/line1/x" gives "line1".
            String ownLine = getLineIdFromParticipantList(participants);
            if (TextUtils.isEmpty(ownLine)) {
              String stringLinePart = resourceUrl.substring(resourceUrl.indexOf("ums/") + 4);
              ownLine = stringLinePart.substring(0, stringLinePart.indexOf('/'));
            }

            if(null != participants) {
                FileLogUtils.d(TAG, "participants : " + participants);
            }

            MeetingLog meetingLog = new MeetingLog();
            meetingLog.setUid(mUid);
            meetingLog.setChannelId(channelId != null?channelId.toString():null);
            meetingLog.setMeetingId(messageId);

            meetingLog.setLineId(ownLine);
            meetingLog.setParticipantList(participants);

            meetingLog.setDate(startTime);

            meetingLog.setDuration(duration);

            // Type is always 1. Media type is 1 for a meeting call or 3 for a missed one.
            meetingLog.setType(1);
            meetingLog.setMediaType(callType);
            meetingLog.setResourceUrl(resourceUrl);
            // A log is marked new when the server has not flagged it as read.
            meetingLog.setNew(!isRead);
            meetingLog.setBlocked(isBlocked);

            writeParticipants(syncType, meetingLog.getParticipantList());

            writeNewLog(mContext, meetingLog, BaseDataSource.DataSource.LOCAL, syncType);
          }
        }
      }
    }
  }

  /**
   * Converts a seconds string to milliseconds, so "45" gives 45000. Empty or unparseable input is
   * logged and gives 0.
   */
  private long getDuration(String strDuration) {
    long lDuration = 0;

    try {
      if (!TextUtils.isEmpty(strDuration)) {
        lDuration = Integer.parseInt(strDuration);
      }
    } catch (Exception e) {
        FileLogUtils.e(TAG, "In getDuration, strDuration is " + strDuration + ", exception is " + e);
      e.printStackTrace();
    }

    return lDuration * 1000;
  }

  /**
   * Returns the first stored meeting log whose resource_url equals the argument, or null.
   */
  private MeetingLog checkMeetingExists(Context context, String resourceUrl) {
    FileLogUtils.d(TAG, "In checkMeetingExists(); resourceUrl is " + resourceUrl);
    List<MeetingLog> meetingLogList = (List<MeetingLog>) DataManager.getInstance().get(context,
        DataType.MEETING_LOG,
        new String[]{"resource_url"},
        new String[]{resourceUrl}, false);

    if (meetingLogList != null && meetingLogList.size() >= 1) {
      return meetingLogList.get(0);
    }
    return null;
  }

  /**
   * Builds participants in recipient order and keeps the first of any entries with the same
   * min-match. Null recipients give null rather than an empty list.
   */
  private List<Participant> getParticipantList(Context context, List<Recipient> recipients) {
    List<Participant> list = null;

    if (recipients != null) {
      list = new ArrayList<>();
      for (int i = 0; i < recipients.size(); i++) {
        Participant participant = getParticipant(context, recipients, i);

        if (isParticipantInList(participant, list)) {
          continue;
        }

        list.add(participant);
      }
    }
    return list;
  }

  /**
   * Copies the name, CName, stripped URI, min-match and originator flag, and sets the own-line
   * flag when the URI is one of the user's lines.
   */
  private Participant getParticipant(Context context, List<Recipient> recipients, int index) {
    Participant participant = null;

    if (recipients != null) {
      Recipient recipient = recipients.get(index);
      participant = new Participant();
      participant.setDisplayName(recipient.getName());
      participant.setCName(recipient.getCName());
      participant.setUri(NumberUtils.getInstance().stripPrefixes(recipient.getUri()));
      participant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
      participant.setOriginator(recipient.isOriginator());
      if (null != mOwnLines && NumberUtils.getInstance().isOwnUri(participant.getUri(), mOwnLines)) {
        participant.setOwnLine(true);
      }

      // When both the CName and the raw URI are empty, the anonymous URI string resource is stored
      // instead.
      if (TextUtils.isEmpty(recipient.getCName()) && TextUtils.isEmpty((recipient.getUri()))) {
        participant.setUri(context.getString(R.string.anonymous_uri));
      }
    }

    return participant;
  }

  /**
   * Compares by min-match, computing it from the URI when the stored value is empty. An empty
   * min-match on the listed item never counts as a match.
   */
  private boolean isParticipantInList(Participant participant, List<Participant> list) {
    if (null != list) {
      for (Participant item : list) {
        String uri1;
        String uri2;

        if (TextUtils.isEmpty(item.getMinMatch())) {
          uri1 = NumberUtils.getInstance().getMinMatch(item.getUri());
        } else {
          uri1 = item.getMinMatch();
        }

        if (TextUtils.isEmpty(participant.getMinMatch())) {
          uri2 = NumberUtils.getInstance().getMinMatch(participant.getUri());
        } else {
          uri2 = participant.getMinMatch();
        }

        if (!TextUtils.isEmpty(uri1) && uri1.equalsIgnoreCase(uri2)) {
          return true;
        }
      }
    }

    return false;
  }

  private void deleteLocalLog(Context context, DataType type, String resourceUri) {
    DataManager.getInstance().deleteByResourceUrl(context, type, resourceUri, null);
  }

  /**
   * The state defaults to "answered". Break exits only the inner loop, so if several participants
   * match own lines, the last match's state decides. Only the exact value "unanswered" gives 3; a
   * null or empty state gives 1.
   */
  private int getMeetingCallType(@NonNull List<MeetingRecipient> participantList) {
    String state = "answered";

    // Check to see if meeting was answered by our user.
    CopyOnWriteArrayList<String> ownlines = new CopyOnWriteArrayList<String>(mOwnLines);
    for (MeetingRecipient participant : participantList) {
      String urn = Utils.getParseRemoteUri(participant.getUri());
      for (String ourLine : ownlines) {
        String one = NumberUtils.getInstance().getMinMatch(urn);
        String two = NumberUtils.getInstance().getMinMatch(ourLine);
        if (one != null && one.equals(two)) {
          state = participant.getState();
          break;
        }
      }
    }

    // 3: missed meeting call, 1: meeting call
    int mediaType = 1;
    if (!TextUtils.isEmpty(state)) {
      if (state.equals("unanswered")) {
        mediaType = 3;
      }
    }

    return mediaType;
  }

  /**
   * Only participants with a non-empty CName are inserted or updated in the participant
   * repository.
   */
  private void writeParticipants(int syncType, List<Participant> participantList) {

    if (participantList != null && !participantList.isEmpty()) {
      for (Participant participant : participantList) {
        if (!TextUtils.isEmpty(participant.getCName())) {
          ParticipantRepository.getInstance().insertOrUpdate(mContext, participant, BaseDataSource.DataSource.LOCAL);
        }
      }
    }
  }

  /**
   * Returns the Uri from DataManager's insert-or-update of the model.
   */
  private Uri writeNewLog(Context context, BaseModel log, BaseDataSource.DataSource dataSource, int syncType) {
    Uri uri;

    uri = DataManager.getInstance().insertOrUpdate(context, log, dataSource);

    return uri;
  }


  /**
   * Maps each MeetingRecipient's name to CName, normalizes its URI with getNumberOrUri, and copies
   * the originator flag. The result is never null.
   */
  private List<Recipient> convertRecipients(List<MeetingRecipient> conRecipients) {

    List<Recipient> recipients = new ArrayList<Recipient>();
    Recipient tempRecipient = null;
    for (MeetingRecipient rec : conRecipients) {
      tempRecipient = new Recipient();
      tempRecipient.setCName(rec.getName());
      tempRecipient.setUri(NumberUtils.getInstance().getNumberOrUri(rec.getUri(), false));
      tempRecipient.setOriginator(rec.isOriginator());
      recipients.add(tempRecipient);
    }
    return recipients;

  }

  /**
   * Returns the URI of the first participant on one of the user's own lines, or null when there is
   * none or no line list exists.
   */
  String getLineIdFromParticipantList(List<Participant> participants) {

    for (Participant participant : participants) {
      if (null != mOwnLines && NumberUtils.getInstance().isOwnUri(participant.getUri(), mOwnLines)) {
          return participant.getUri();
      }
    }
    return null;
  }
}

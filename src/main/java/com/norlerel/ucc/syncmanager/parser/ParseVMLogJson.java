/*
 * Turns a voicemail inbox JSON listing into local voicemail, participant and attachment rows, then
 * starts the downloads of their audio. processVMInbox parses the JSON into logs and, for each one,
 * removes or skips deleted entries, resolves the caller as a stored participant and a channel id,
 * writes the voicemail, and either starts each attachment download at once or queues it. The
 * queued attachments and their voicemail row ids are kept in two parallel lists in instance state.
 * executeAutoDownloadOperation reads them after the loop, and only on a full sync. Notifications
 * and the app icon badge are updated per written log.
 */
package com.norlerel.ucc.syncmanager.parser;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.parser.LogJsonParser;
import com.norlerel.ucc.backgroundtasks.parser.model.Attributes;
import com.norlerel.ucc.backgroundtasks.parser.model.Log;
import com.norlerel.ucc.backgroundtasks.parser.model.PayloadPart;
import com.norlerel.ucc.backgroundtasks.parser.model.Recipient;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.syncmanager.SyncTypes;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ParseVMLogJson {
	private static final String TAG = "ParseVMLogJson";

	/**
	 * The user's own line URIs, read once when the object is built; getParticipant uses them to
	 * flag a caller as one of the user's own lines.
	 */
	private List<String> mOwnLines;

	/**
	 * Owner id written onto every voicemail and attachment and passed to the channel lookup.
	 */
	private String mUid;
	private Context mContext;

	/**
	 * The own-line list is fetched here and not per log, so line changes made after construction
	 * are not seen by this instance.
	 */
	public ParseVMLogJson(Context context, String uid) {
		FileLogUtils.d(TAG, "ParseVMLogJson()=>, createUserLineInfo-> calling getUserLineInfo()");
		mOwnLines = Utils.getUserLineInfo();
		mContext = context;
		mUid = uid;
	}

	/**
	 * Attachments queued during a full sync. Each is paired with the id at the same index in
	 * mAutoDownloadLogIds, and the list is created on first use.
	 */
	private List<Attachment> mAutoDownloadList;

	// Voicemail row id for each entry of mAutoDownloadList, at the same index.
	private List<Long> mAutoDownloadLogIds;

	public void processVMInbox(String jsonString, int syncType, boolean showNotification) {
		FileLogUtils.d(TAG, "processVMInbox()");
		// A null parse result ends the call before any row is written or any download is queued.
		List<Log> logs = LogJsonParser.getInstance().parse(jsonString);
		if (logs == null)
			return;
		String subject, date, contentDuration, returnNumber, from, to, resourceUrl, contentType, payloadUrl, expires, sensitivity, importance;

		boolean isDeleted = false;
		boolean isRead = false;

		for (Log log : logs) {
			Attributes attributes = log.getAttributes();

			subject = attributes.getValue("subject", 0);
			date = attributes.getValue("date", 0);
			// The date string is converted to epoch milliseconds once and reused for the stored
			// date, the fallback file names and the log lines.
			long dateInMilliSec = DateUtils.Date.getDateInMilliSecond(date);
			contentDuration = attributes.getValue("content-duration", 0);
			// Seconds from the server become milliseconds, for example "45" gives 45000.
			long duration = getDuration(contentDuration);
			int logType = attributes.getDirection(log.getFlags());
			int mediaType = attributes.getCallType();
			expires = attributes.getValue("expires", 0);
			long expiresDuration = DateUtils.Date.getDateInMilliSecond(expires);
			sensitivity = attributes.getValue("sensitivity", 0);
			importance = attributes.getValue("importance", 0);

			List<Recipient> participants = attributes.getParticipantList();

			// Only the first recipient, at index 0, becomes the voicemail's participant.
			Participant participant = getParticipant(mContext, participants, 0);
			returnNumber = attributes.getValue("return-number", 0);

			from = attributes.getValue("from", 0);
			to = attributes.getValue("to", 0);

			resourceUrl = log.getResourceUrl();
			// The URL is decoded before use because it is the key for the delete, the existence
			// check and the stored row, so all three must use the same form.
			resourceUrl = Uri.decode(resourceUrl);
			payloadUrl = log.getPayloadUrl();
			contentType = attributes.getValue("content-type", 0);

			isDeleted = log.getFlags().hasDeletedFlag();
			isRead = log.getFlags().isRead();

			// A deleted log is never written. On a non-full sync the matching local row is removed
			// by resource URL; on a full sync the log is only skipped.
			if (isDeleted) {
				SyncTypes syncTypeValue = SyncTypes.fromInteger(syncType);
				if (syncTypeValue != SyncTypes.FULL_SYNC) {
					FileLogUtils.d(TAG, "processVMInbox(): voice mail marked as deleted: " + dateInMilliSec);
					deleteLocalLog(mContext, DataType.VOICEMAIL, resourceUrl);
				}
				continue;
			}

			Voicemail voicemailInDb = checkVoiceMailExists(resourceUrl);
			// Because the parameter itself is reassigned, once a recent log is found already
			// stored, notifications stay off for this log and for every later log in the same
			// call.
			if (showNotification && voicemailInDb != null && log.getFlags().hasRecentFlag()) {
				FileLogUtils.d(TAG, "processVMInbox(): resourceUrl: " + resourceUrl + " exits!");
				showNotification = false;
			}
			// A voicemail the user deleted locally is not brought back when the server has only
			// marked it as seen.
			if (voicemailInDb != null && log.getFlags().hasSeenFlag() && voicemailInDb.isDeleted()) {
				FileLogUtils.d(TAG, "processVMInbox(): voice mail was marked as deleted in database, so skipping this log : "
						+ log + ", voicemailInDb is  " + voicemailInDb.toString());
				continue;
			}

			Participant dbParticipant = null;
			if (participant != null) {
				dbParticipant = (Participant) DataManager.getInstance().get(mContext, DataType.PARTICIPANT,
						participant.getUri(), false);

			}
			// A stored participant with a positive id replaces the parsed one, so the channel
			// lookup and the later write use the existing row.
			if (dbParticipant != null && dbParticipant.getId() > 0) {
				participant = dbParticipant;
			}

			List<Participant> participantList = new ArrayList<Participant>();
			if (participant != null) {
				participantList.add(participant);
			}

			// check and get valid chatRoom/Channel ID
			Long dbChannelId = DataManager.getInstance().getChannelId(mContext, mUid, null, null,
					participantList, false);

			// write or update participant in DB
			writeParticipants(syncType, participantList);

			// write or update log in DB
			Voicemail newVoiceMailLog = new Voicemail();

			newVoiceMailLog.setUid(mUid);
			// The channel id is stored as text, or as null when the lookup finds none.
			newVoiceMailLog.setChannelId((dbChannelId != null) ? String.valueOf(dbChannelId) : null);
			newVoiceMailLog.setSubject(subject);
			newVoiceMailLog.setParticipant(participant);
			newVoiceMailLog
					.setReturnNumber(NumberUtils.getInstance().stripPrefixes(returnNumber));
			// The line id is derived from the "to" header, which is the line the voicemail was
			// left on.
			newVoiceMailLog.setLineId(Utils.getParseRemoteUri(to));
			newVoiceMailLog.setType(logType);
			newVoiceMailLog.setMediaType(mediaType);
			if (sensitivity != null) {
				newVoiceMailLog.setSensitivity(Voicemail.getVoicemailSensitivity(sensitivity));
			} else {
				newVoiceMailLog.setSensitivity(2);
			}
			newVoiceMailLog.setPriority(Voicemail.getVoicemailPriority(importance));

			newVoiceMailLog.setDate(dateInMilliSec);
			newVoiceMailLog.setDuration(duration);
			newVoiceMailLog.setExpires(expiresDuration);
			newVoiceMailLog.setResourceUrl(resourceUrl);
			// The new flag is the inverse of the server's read flag.
			newVoiceMailLog.setNew(!isRead);

			List<PayloadPart> payloadParts = log.getPayloadParts();
			List<Attachment> attachmentList = new ArrayList<Attachment>();
			for (PayloadPart payloadPart : payloadParts) {
				// The part's file name is reduced to its last path segment, so a name such as
				// "a/b/clip.amr" gives "clip.amr".
				String name = getBaseFileName(payloadPart.getContentDisposition().getFileName());
				String payloadType = payloadPart.getContentType();
				String payloadEncoding = payloadPart.getContentEncoding();
				long payloadSize = payloadPart.getSize();
				String fileName;
				File voiceMailPath = FileUtils.getVoicemailInternalFolder();

				// With no usable name, the fallback uses the voicemail date, so two parts of one
				// log can start from the same name before getAvailableFileName is applied.
				if (TextUtils.isEmpty(name)) {
					fileName = "Voicemail_" + DateUtils.Date.formatInternetDateTime(dateInMilliSec)
							+ ".amr";
				} else {
					fileName = name;
				}
				fileName = FileUtils.getAvailableFileName(voiceMailPath, fileName);
				// If no name is left after getAvailableFileName, the fallback depends on the
				// part's own content type, not on the log-level type.
				if (TextUtils.isEmpty(fileName)) {
					if (payloadType.contains("audio")) {
						fileName = "Voicemail_";
					} else {
						fileName = "VoicemailText"
								+ DateUtils.Date.formatInternetDateTime(dateInMilliSec)
								+ ".amr";
					}
				}

				// Keep only audio or rfc822 payloads; the last one kept becomes the voicemail's file
				if (payloadType.contains("audio") || payloadType.contains("rfc822")) {
					Attachment audioFile = new Attachment();

					audioFile.setUid(mUid);
					audioFile.setLogType(6);
					audioFile.setName(fileName);
					// The payload type comes from the log-level content-type attribute, not from
					// the part. executeAutoDownloadOperation skips an attachment when this value
					// is empty.
					audioFile.setPayloadType(contentType);
					audioFile.setPayloadSize(payloadSize);
					audioFile.setPayloadEncoding(payloadEncoding);
					// Every attachment of one log carries the same log-level payload URL.
					audioFile.setPayloadUrl(payloadUrl);
					audioFile.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);

					newVoiceMailLog.setFile(audioFile);

					attachmentList.add(audioFile);
				}
			}

			Uri ret = writeNewLog(mContext, newVoiceMailLog, BaseDataSource.DataSource.LOCAL, syncType);
			// A null insert result leaves the id at 0, and that id is what the downloads and the
			// notification receive.
			newVoiceMailLog.setId((ret != null) ? ContentUris.parseId(ret) : 0);

			for (Attachment attachment : attachmentList) {
				// On full sync queue for auto download, otherwise download the voicemail immediately
				if (SyncTypes.fromInteger(syncType) == SyncTypes.FULL_SYNC) {
					addAttachmentToAutoDownloadList(attachment);
					if (mAutoDownloadLogIds == null) {
						mAutoDownloadLogIds = new ArrayList<Long>();
					}
					mAutoDownloadLogIds.add(newVoiceMailLog.getId());
				} else {
					UCCAppHandler.getInstance().postQueue(
							UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(UUID.randomUUID().toString(),
									Priority.IMMEDIATE,
									newVoiceMailLog.getId(), DataType.VOICEMAIL,
									null, attachment.getPayloadType(), attachment.getPayloadEncoding(),
									attachment.getPayloadUrl(),
									FileUtils.getVoicemailInternalFolder().getAbsolutePath(),
									attachment.getName(), showNotification, false, false));
				}
			}

			// A notification is shown only for an unread log while notifications are still enabled
			// for this call.
			if (isRead || !showNotification) {
				FileLogUtils.d(TAG, "processVMInbox(): showNotification: false !");
			} else {
				FileLogUtils.d(TAG, "processVMInbox(): showNotification: true !");
				NotificationMngr
						.getInstance()
						.showVoiceMailNotification(
								newVoiceMailLog.getLineId(),
								mContext.getString(R.string.voice_mail),
								newVoiceMailLog.getParticipantDisplayName(),
								newVoiceMailLog.getTranscript(),
								(from != null && participant != null) ? participant
										.getPhotoUri() : null, newVoiceMailLog.getId());
			}
			// The badge is refreshed after each log, including logs that raise no notification.
			UCCMainApp.getInstance().updateAppIconBadge();
		}
		// Queued attachments are started only after every log has been written, and only on a full
		// sync. They are saved to the voicemail folder and linked to their voicemail.
		executeAutoDownloadOperation(mContext, 1, syncType);
	}

	/**
	 * Only runs on a full sync. Each queued attachment that is still NOT_DOWNLOADED and has a
	 * non-empty payload type is posted at DEFAULT priority with notification off, unlike the
	 * IMMEDIATE per-log downloads of other sync types.
	 */
	private void executeAutoDownloadOperation(Context context, int mediaType, int syncType) {
		SyncTypes syncTypeValue = SyncTypes.fromInteger(syncType);
		if (syncTypeValue != SyncTypes.FULL_SYNC)
			return;
		if (mAutoDownloadList == null || mAutoDownloadList.isEmpty()) {
			return;
		} else {
			for (int i = 0; i < mAutoDownloadList.size(); i++) {
				Attachment attachment = mAutoDownloadList.get(i);
				if (attachment.getDownloadStatus() == DownloadStatus.NOT_DOWNLOADED) {
					String mimetype = attachment.getPayloadType();
					FileLogUtils.d(TAG, "processMessages(): executeAutoDownloadOperation(): "
							+ attachment.getPayloadUrl() + " Mime type: " + mimetype);
					if (!TextUtils.isEmpty(mimetype)) {
						UCCAppHandler.getInstance().postQueue(
								UCCAppServiceIntents.Interface.getStartFileDownloadReqIntent(UUID.randomUUID()
								.toString(), Priority.DEFAULT,
								mAutoDownloadLogIds.get(i), DataType.VOICEMAIL,
								null, attachment.getPayloadType(), attachment.getPayloadEncoding(),
								attachment.getPayloadUrl(), FileUtils.getVoicemailInternalFolder().getAbsolutePath(),
								attachment.getName(), false, false, false));
					}
				}
			}
		}
	}

	// following methods are private implementations of class
	private long getDuration(String strDuration) {
		// An empty or null string, or one that is not an int, such as "12.5" or a value past the
		// int range, leaves this at 0.
		int duration = 0;
		try {
			if (!TextUtils.isEmpty(strDuration)) {
				duration = Integer.parseInt(strDuration); // value is in second
			}
		} catch (Exception e) {
			FileLogUtils.e(TAG, "In getDuration, strDuration is " + strDuration + ", exception is "
					+ e);
		}
		// The long literal makes the multiplication run in long, so large second counts do not
		// overflow int.
		return duration * 1000l; // convert into milliseconds for value to
									// display
	}

	/**
	 * A null list gives null. Otherwise the list must have an entry at index. The stored URI has
	 * its prefixes stripped, while the min-match value is computed from the raw recipient URI.
	 */
	private Participant getParticipant(Context context, List<Recipient> participants, int index) {
		Participant imParticipant = null;

		if (participants != null) {
			Recipient recipient = participants.get(index);

			imParticipant = new Participant();
			imParticipant.setDisplayName(recipient.getName());
			imParticipant.setCName(recipient.getCName());
			imParticipant.setUri(NumberUtils.getInstance().stripPrefixes(recipient.getUri()));
			imParticipant.setMinMatch(NumberUtils.getInstance().getMinMatch(recipient.getUri()));
			imParticipant.setOriginator(recipient.isOriginator());

			if (mOwnLines != null) {
				if (NumberUtils.getInstance().isOwnUri(imParticipant.getUri(), mOwnLines)) {
					imParticipant.setOwnLine(true);
				}
			}

			// A recipient with neither name nor URI gets the anonymous URI from resources,
			// replacing the stripped empty value set above.
			if (TextUtils.isEmpty(recipient.getName()) && TextUtils.isEmpty(recipient.getUri())) {
				imParticipant.setUri(context.getString(R.string.anonymous_uri));
			}
		}
		return imParticipant;
	}

	// db implementations
	private void deleteLocalLog(Context context, DataType logType, String resourceUrl) {
		DataManager.getInstance().deleteByResourceUrl(context, logType, resourceUrl, null);
	}

	/**
	 * Each participant is written to the local source. Its id is taken from the returned URI, or
	 * kept as it was when the write returns null.
	 */
	private void writeParticipants(int syncType, List<Participant> participants) {
		if (participants == null || participants.isEmpty())
			return;

		BaseDataSource.DataSource preferredSource = BaseDataSource.DataSource.LOCAL;

		for (Participant participant : participants) {
			FileLogUtils.d(TAG, "writeParticipants(): " + participant);
			Uri ret = DataManager.getInstance().insertOrUpdate(mContext, participant, preferredSource);
			participant.setId((ret != null) ? ContentUris.parseId(ret) : participant.getId());
		}
	}

	private Uri writeNewLog(Context context, BaseModel log, BaseDataSource.DataSource source, int syncType) {
		return DataManager.getInstance().insertOrUpdate(context, log, source);
	}

	/**
	 * Looks up stored voicemails by the resource_url column and returns the first match, or null
	 * when there is none.
	 */
	private Voicemail checkVoiceMailExists(String resourceUrl) {
		FileLogUtils.d(TAG, "In checkVoiceMailExists(); resourceUrl is " + resourceUrl);
		List<?> list = DataManager.getInstance().get(mContext, DataType.VOICEMAIL,
				new String[]{"resource_url"}, new String[]{resourceUrl}, false);
		if (list != null && !list.isEmpty()) {
			return (Voicemail) list.get(0);
		}
		return null;
	}

	/**
	 * A null or empty name is returned unchanged. A last segment of "." or ".." gives null, which
	 * the caller treats as empty and replaces with a dated default name.
	 */
	private static String getBaseFileName(String name) {
		if (TextUtils.isEmpty(name)) {
			return name;
		}
		String baseName = new File(name).getName();
		if (".".equals(baseName) || "..".equals(baseName)) {
			return null;
		}
		return baseName;
	}

	/**
	 * A null attachment is ignored, and then no log id should be added for it.
	 */
	private void addAttachmentToAutoDownloadList(Attachment attachment) {
		if (attachment == null) {
			return;
		}
		if (mAutoDownloadList == null) {
			mAutoDownloadList = new ArrayList<Attachment>();
		}
		mAutoDownloadList.add(attachment);
	}
}

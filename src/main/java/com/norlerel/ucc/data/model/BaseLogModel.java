package com.norlerel.ucc.data.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.TelephonyUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for log records.
 * 
 * Contains the fields shared by call and message log records 
 *
 */
public abstract class BaseLogModel extends BaseModel implements Parcelable {

	private static final String TAG = "BaseLogModel";

	/**
	 * Position inside the {@link Cursor} object returned by the DB query
	 */
	private int mPosition;

	/**
	 * Type of the call or message log record
	 */
	private int mType;

	/**
	 * The unique reference of the conversation
	 */
	private String mChannelId;

	/**
	 * Unique id of the record
	 */
	private String mUid;

	/**
	 * URI of the line this record belongs to
	 */
	private String mLineId;

	/**
	 * Object of Line type linked to this record
	 */
	private Line mLine;

	/**
	 * PAF header of the line this record belongs to
	 */
	private String mPafHeader;

	/**
	 * List of possible (group) recipients for a conversation
	 */
	private List<Group> mGroupList;

	/**
	 * Stores the Participant data parsed from database fields.
	 */
	private CopyOnWriteArrayList<Participant> mParticipantList;

	/**
	 * The timestamp of the record
	 */
	private long mDate;

	/**
	 * The end timestamp of the record
	 */
	private long mEndDate;
	
    /**
     * Number of log entries grouped into this log entry
     */
    private int mLogGroupCount;

	/**
	 * The duration of the call
	 */
	private long mDuration;

	/**
	 * Resource url of the record
	 */
	private String mResourceUrl;

	/**
	 * Flag set if the record was not yet seen by the user.
	 */
	private boolean mIsNew;

	/**
	 * Flag set if the record has been deleted
	 */
	private boolean mIsDeleted;
	
	private boolean mIsBlocked;

	private ChannelType mChannelType;
	
	/** 
	 * Represents the logged in user's different lines
	 */
	private List<String> mOwnLines;


	protected BaseLogModel() {
		init();
	}

	/**
	 * Creates new instance of object.
	 * 
	 * @param cursor the cursor which holds call log fields data
	 */
	protected BaseLogModel(Cursor cursor) {

		super(cursor);

		init();
		setPosition(cursor.getPosition());

		// Every column is optional. A missing column leaves the field at its default value.
		int channelIdIndex = cursor.getColumnIndex("channel_id");
		if (channelIdIndex != -1) {
			setChannelId(cursor.getString(channelIdIndex));
		}

		int uidIndex = cursor.getColumnIndex("uid");
		if (uidIndex != -1) {
			setUid(cursor.getString(uidIndex));
		}

		int lineIdIndex = cursor.getColumnIndex("line_id");
		if (lineIdIndex != -1) {
			setLineId(cursor.getString(lineIdIndex));
			// The PAF header starts as the line id. getParticipantList(boolean) uses the PAF
			// header when it is set and falls back to the line id, so a later setPafHeader changes
			// which own-line entries are filtered.
			setPafHeader(cursor.getString(lineIdIndex));
		}

		int dateIndex = cursor.getColumnIndex("date");
		if (dateIndex != -1) {
			setDate(cursor.getLong(dateIndex));
		}

		int durationIndex = cursor.getColumnIndex("duration");
		if (durationIndex != -1) {
			setDuration(cursor.getLong(durationIndex));
		}

		int resourceUrlIndex = cursor.getColumnIndex("resource_url");
		if (resourceUrlIndex != -1) {
			setResourceUrl(cursor.getString(resourceUrlIndex));
		}

		int isNewIndex = cursor.getColumnIndex("is_new");
		if (isNewIndex != -1) {
			// Only the value 1 means true. Any other value, including 2, is stored as false.
			setNew((cursor.getInt(isNewIndex) == 1));
		}

		int isDeletedIndex = cursor.getColumnIndex("is_deleted");
		if (isDeletedIndex != -1) {
			setDeleted((cursor.getInt(isDeletedIndex) == 1));
		}
	}

	/**
	 * Creates new instance of object.
	 * 
	 * @param source the parcel which holds call log fields data
	 */
	protected BaseLogModel(Parcel source) {

		// Fields must be read in exactly the order writeToParcel writes them: position, channel
		// id, uid, line id, Line, PAF header, groups, participants, type, channel type, date,
		// duration, resource url, then the three flags. mEndDate and mOwnLines are not parceled,
		// and mLogGroupCount is reset to 1, so grouping and own-line data must be set again after
		// unparceling.
		super(source);

		mLogGroupCount = 1;
		mPosition = source.readInt();
		mChannelId = source.readString();
		mUid = source.readString();
		mLineId = source.readString();
		mLine = source.readParcelable(Line.class.getClassLoader());
		mPafHeader = source.readString();
		mGroupList = source.createTypedArrayList(Group.CREATOR);

		ArrayList<Participant> receivedParticipantList = source.createTypedArrayList(Participant.CREATOR);
		mParticipantList = new CopyOnWriteArrayList<Participant>(receivedParticipantList);

		mType = source.readInt();
		mChannelType = (ChannelType) source.readSerializable();
		mDate = source.readLong();
		mDuration = source.readLong();
		mResourceUrl = source.readString();
		mIsNew = (source.readByte() != 0) ;
		mIsDeleted = (source.readByte() != 0) ;
		mIsBlocked = (source.readByte() != 0) ;
	}

	private void init() {
		// Each record counts as one entry until it is grouped with others.
		mLogGroupCount = 1;
		mParticipantList = new CopyOnWriteArrayList<Participant>();
	}

	protected int getPosition() {
		return mPosition;
	}

	private void setPosition(int position) {
		mPosition = position;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelId(String channelId) {
		mChannelId = channelId;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid;
	}

	public String getLineId() {
		return mLineId;
	}

	public void setLineId(String lineId) {
		mLineId = lineId;
	}

	public Line getLine() {
		return mLine;
	}

	public void setLine(Line line) {
		mLine = line;
	}

	public String getPafHeader() {
		return mPafHeader;
	}

	public void setPafHeader(String pafHeader) {
		mPafHeader = pafHeader;
	}
	
	public void setOwnLines(List<String> ownLines) {
		mOwnLines = ownLines;
	}

	public List<String> getOwnLines() {
		// setOwnLines must have been called with a non-null list first; otherwise this throws.
		return new ArrayList<String>(mOwnLines);
	}

	public List<Group> getGroupList() {
		return mGroupList;
	}

	public void setGroupList(List<Group> groupList) {
		mGroupList = groupList;
	}

	public List<Participant> getParticipantList() {
		// This returns a snapshot copy. Adding to or removing from it does not change the record,
		// but the Participant objects are shared.
		List<Participant> participantList = new ArrayList<Participant>(mParticipantList.size());
		participantList.addAll(mParticipantList);
		return participantList;
	}

	public void setParticipantList(List<Participant> participantList) {
		if (participantList == null) {
			mParticipantList = new CopyOnWriteArrayList<Participant>();
		} else {
			// The list is copied, so later changes to the caller's list do not reach this record.
			// A null list gives an empty list.
			mParticipantList = new CopyOnWriteArrayList<Participant>(participantList);
		}
		updateChannelType();
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public ChannelType getChannelType() {
		return mChannelType;
	}

	public void setChannelType(ChannelType channelType) {
		mChannelType = channelType;
	}
	
	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long endDate) {
		mEndDate = endDate;
	}

	public int getLogGroupCount() {
		return mLogGroupCount;
	}

	public void setLogGroupCount(int newCallLogGroupCount) {
		mLogGroupCount = newCallLogGroupCount;
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		mDuration = duration;
	}

	public String getResourceUrl() {
		return mResourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		mResourceUrl = resourceUrl;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean isNew) {
		mIsNew = isNew;
	}

	public boolean isDeleted() {
		return mIsDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		mIsDeleted = isDeleted;
	}

	/**
	 * Gets the last path segment of the resource url.
	 *
	 * For instance for a url ending in /foo/bar/baz the method will return the value baz
	 *
	 * @return value, or null if there is no resource url
	 */
	public String getObjectId() {
		String value = null;

		if (mResourceUrl != null) {
			// lastIndexOf gives -1 when there is no '/', so the whole URL is returned. For
			// example, "a/b/c" gives "c", and a URL ending in '/' gives an empty string.
			value = mResourceUrl.substring(mResourceUrl.lastIndexOf('/') + 1);
		}

		return value;
	}

	public boolean isBlocked() {
		return mIsBlocked;
	}

	public void setBlocked(boolean blocked) {
		this.mIsBlocked = blocked;
	}

	// GROUPS and PARTICIPANTS related

	/**
	 * Adds group to group list if not already added
	 * 
	 * Similar methods {@link BaseLogModel#addGroupParticipant(Participant)} and {@link BaseLogModel#addParticipant(Participant)}
	 */
	public void addGroup(Group group) {

		// Duplicates are detected with Objects.equals, so a null group is added at most once.
		if (mGroupList == null) {
			mGroupList = new ArrayList<Group>();
		}

		for (Group groupCtl : mGroupList) {
			if (Objects.equals(groupCtl, group)) {
				// Do not add again the same object if already in
				return;
			}
		}

		mGroupList.add(group);
		updateChannelType();
	}

	/**
	 * Adds the participant to the group matching its group id, or to the participant list
	 * when there are no groups.
	 * 
	 * @param participant the involved recipient, its group id must be set for this method to work properly
	 */
	public void addGroupParticipant(Participant participant) {

		// A participant is added to the group whose id equals its group id as a string. If the
		// group list exists but no group matches, including when it is empty, the participant is
		// not stored anywhere.
		if (mGroupList == null) {
			// If is null just treat it as one participant in the usual group
			addParticipant(participant);
		} else {
			for (Group ctlGroup : mGroupList) {
				if (ctlGroup.getId().equals(String.valueOf(participant.getGroupId()))) {
					ctlGroup.addGroupMembers(participant);
					updateChannelType();
					break;
				}
			}
		}
	}

	/**
	 * Add the recipient/originator to the participant list
	 * 
	 * Similar methods {@link BaseLogModel#addGroupParticipant(Participant)} and {@link BaseLogModel#addGroup(Group)}
	 * 
	 * @param participant the involved recipient
	 */
	public void addParticipant(Participant participant) {

		if (mParticipantList == null) {
			mParticipantList = new CopyOnWriteArrayList<Participant>();
		}

		// There is no duplicate check, so the same participant can appear twice.
		mParticipantList.add(participant);
		updateChannelType();
	}

	/**
	 * Removes the participant and clears the Line when no participant remains.
	 */
	public void removeParticipant(int position) {

		if (mParticipantList != null) {
			// Like removeParticipant(Participant), this recomputes the channel type.
			mParticipantList.remove(position);
			updateChannelType();
			if (mParticipantList.isEmpty()) {
				mLine = null;
			}
		}
	}

	/**
	 * Removes the participant and clears the Line when no participant remains.
	 */
	public void removeParticipant(Participant participant) {

		if (mParticipantList != null) {
			mParticipantList.remove(participant);
			updateChannelType();
			if (mParticipantList.isEmpty()) {
				mLine = null;
			}
		}
	}
	
	/**
	 * The channel type is NUMBER only if every group and counted participant is a number, and
	 * EMAIL only if every one is an email. Any mix, a group of another member type, or a
	 * participant with an empty or unrecognised URI gives INVALID. For example, one phone number
	 * and one email address give INVALID. With no groups and no participants it stays null.
	 */
	private void updateChannelType() {
		// Recompute the channel type from scratch
		mChannelType = null;
		if (mGroupList != null) {
			for (Group group : getGroupList()) {
				if (group.getMemberUriType() == Group.MemberUriType.NUMBER) {
					if ((mChannelType == null) || (mChannelType == ChannelType.NUMBER)) {
						mChannelType = ChannelType.NUMBER;
					} else {
						mChannelType = ChannelType.INVALID;
					}
				} else if (group.getMemberUriType() == Group.MemberUriType.EMAIL) {
					if ((mChannelType == null) || (mChannelType == ChannelType.EMAIL)) {
						mChannelType = ChannelType.EMAIL;
					} else {
						mChannelType = ChannelType.INVALID;
					}
				} else {
					mChannelType = ChannelType.INVALID;
				}
			}
		}

		if (mParticipantList != null) {
			// This call also returns group members, so they are checked here a second time.
			// Own-line entries matching the PAF header are left out, so the user's own address
			// does not affect the result.
			for (Participant participant : getParticipantList(true)) {
				if (!TextUtils.isEmpty(participant.getUri()) &&
						NumberUtils.getInstance().isValidPhoneNumber(participant.getUri())) {
					if ((mChannelType == null) || (mChannelType == ChannelType.NUMBER)) {
						mChannelType = ChannelType.NUMBER;
					} else {
						mChannelType = ChannelType.INVALID;
					}
				} else if (!TextUtils.isEmpty(participant.getUri()) &&
						NumberUtils.getInstance().isValidEmailAddress(participant.getUri())) {
					if ((mChannelType == null) || (mChannelType == ChannelType.EMAIL)) {
						mChannelType = ChannelType.EMAIL;
					} else {
						mChannelType = ChannelType.INVALID;						
					}
				} else {
					mChannelType = ChannelType.INVALID;
				}
			}
		}
	}

	// PARTICIPANTS RELATED functions

	/**
	 * Get the participant count
	 * 
	 * @param additionalCheck true to exclude own line when computing the count of participants
	 * @return the number of participants if {@link #mParticipantList} is not null,
	 * otherwise 0
	 */
	public int getParticipantCount(boolean additionalCheck) {
		
		int participantCount = 0;
		
		if (mParticipantList != null) {
			participantCount = getParticipantList(additionalCheck).size();
		}
		
		return participantCount;
	}

	/**
	 * Returns the members of all groups followed by the participants. With additionalCheck set,
	 * own line entries matching the PAF header (or the line id) are left out.
	 */
	public List<Participant> getParticipantList(boolean additionalCheck) {

		List<Participant> participants = new ArrayList<>();

		// Own-line entries are compared by min match against this id, ignoring case.
		String participantId = NumberUtils.getInstance().getMinMatch(mPafHeader == null ? mLineId : mPafHeader);
		if (getGroupList() != null) {
			for (Group group : getGroupList()) {
				for (Participant member : group.getGroupMembers()) {
					// Add the group identifier to the participant to recover data if needed
					try {
						// Group ids that are not numeric leave the member's group id unchanged,
						// and the exception is ignored on purpose.
						member.setGroupId(Long.parseLong(group.getId()));
					} catch (Exception e) {
					}
					// Exclude the own line, if the information is not yet available, 
					// allow it to be returned, can filter at a later stage
					if (member.isOwnLine()) {
						// An own-line member is dropped only when additionalCheck is set and its
						// min match, or the min match of its URI, equals the PAF/line id. Own-line
						// entries for other lines are kept.
						if (additionalCheck &&
								(member.getMinMatch() != null ?
										member.getMinMatch().equalsIgnoreCase(participantId) :
											NumberUtils.getInstance().getMinMatch(member.getUri()).equalsIgnoreCase(participantId))) {
							continue;
						}
						participants.add(member);
					} else {
						participants.add(member);						
					}
				}
			}
		}

		if (getParticipantList() != null) {
			for (Participant participant : getParticipantList()) {
				// Exclude the own line, if the information is not yet available, 
				// allow it to be returned, can filter at a later stage
				if (participant.isOwnLine()) {
					if (additionalCheck &&
							(participant.getMinMatch() != null ?
									participant.getMinMatch().equalsIgnoreCase(participantId) :
										NumberUtils.getInstance().getMinMatch(participant.getUri()).equalsIgnoreCase(participantId))) {
						continue;
					}
					participants.add(participant);
				} else {
					participants.add(participant);						
				}
			}
		}

		return participants;
	}

	public Participant getUserParticipant() {
		for (Participant participant : getParticipantList()) {
			if (participant.isOwnLine()) {
				return participant;
			}
		}
		return null;
	}
	
	public Participant getOriginator() {
		for (Participant participant : getParticipantList()) {
			if (participant.isOriginator()) {
				return participant;
			}
		}
		return null;
	}

	public Participant getParticipantByUri(String participantUri) {
		if (mParticipantList != null ) {
			String participantUriMinMatch = NumberUtils.getInstance().getMinMatch(participantUri);
			for (Participant participant : mParticipantList) {
				String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
				// Objects.equals makes two null min matches count as a match. The first match in
				// list order is returned.
				if (Objects.equals(participantUriMinMatch, minMatch)) {
					return participant;
				}
			}
		}
		return null;
	}

	public long getParticipantId(int position) {

		if (mParticipantList != null && !mParticipantList.isEmpty()) {

			// Positions at or beyond the size are logged and give -1.
			if (position < mParticipantList.size()) {
				return mParticipantList.get(position).getId();
			} else {
				FileLogUtils.d(TAG, "getParticipantId(): index out of bounds: position: " +
						position + ", size: " + mParticipantList.size());
			}
		}

		return -1;
	}

	public long getParticipantId(String participantUri) {

		if (mParticipantList != null && !mParticipantList.isEmpty() && !TextUtils.isEmpty(participantUri)) {
			String participantUriMinMatch = NumberUtils.getInstance().getMinMatch(participantUri);
			for (Participant participant : mParticipantList) {
				String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
				if (Objects.equals(participantUriMinMatch, minMatch)) {
					return participant.getId();
				}
			}
		}

		return -1;
	}

	public String getParticipantName(int position) {

		if (mParticipantList != null && !mParticipantList.isEmpty()) {

			if (position < mParticipantList.size()) {
				return mParticipantList.get(position).getDisplayName();
			} else {
				FileLogUtils.d(TAG, "getParticipantName(): index out of bounds: position: " +
						position + ", size: " + mParticipantList.size());
			}
		}

		return null;
	}

	public String getParticipantNumber(int position) {

		if (mParticipantList != null && !mParticipantList.isEmpty()) {

			if (position < mParticipantList.size()) {
				return mParticipantList.get(position).getUri();
			} else {
				FileLogUtils.d(TAG, "getParticipantNumber(): index out of bounds: position: " +
						position + ", size: " + mParticipantList.size());
			}
		}

		return null;
	}
	
	/**
	 * Get the display name of the participant
	 * 
	 * @param position index of the participant
	 * @return the display name, or the unknown string if there is no such participant
	 */
	public String getParticipantDisplayName(int position) {

		// The result falls back to the "unknown" string when the position is at or beyond the list
		// size.
		String displayName = UCCMainApp.getInstance().getString(R.string.unknown);

		if (mParticipantList != null && !mParticipantList.isEmpty()) {

			if (position < mParticipantList.size()) {

				Participant participant = mParticipantList.get(position);

				displayName = Utils.Number.extractOnlyNumberFromUri(participant.getUri());

				// A display name is preferred. It is only formatted when it is a valid number
				// identical to the raw URI, so names saved by the user stay as they are.
				if (!TextUtils.isEmpty(participant.getDisplayName())) {
					displayName = participant.getDisplayName();
					if (Utils.Number.isValidNumber(displayName) && displayName.equals(participant.getUri())){
						displayName = NumberUtils.getInstance().getFormattedUSNumber(displayName);
					}
				} else if (!Utils.Number.containsLetters(displayName)) {
					if (Utils.Number.isValidNumber(displayName)) {
						if (!TextUtils.isEmpty(participant.getCName())) {
							displayName = participant.getCName();
						} else { 
							// Format as a US number
							displayName = NumberUtils.getInstance().getFormattedUSNumber(displayName);
						}
					}
				} else {
					// A URI containing letters, such as an email, falls back to the contact name
					// and then to the raw URI.
					if (!TextUtils.isEmpty(participant.getCName())) {
						displayName = participant.getCName();
					} else { 
						displayName = participant.getUri();
					}
				}
			} else {
				FileLogUtils.d(TAG, "getParticipantDisplayName(): index out of bounds: position: " + position +
						", size: " + mParticipantList.size());
			}
		}

		return displayName;
	}

	/**
	 * Get the URI of the participant, or its formatted number if the URI is empty
	 * 
	 * @param position index of the participant
	 * @return uri or number with formatted options applied
	 */
	public String getParticipantUri(int position) {

		String participantUri = UCCMainApp.getInstance().getString(R.string.unknown);

		if (mParticipantList != null && !mParticipantList.isEmpty()) {

			if (position < mParticipantList.size()) {

				Participant participant = mParticipantList.get(position);
				String number = Utils.Number.extractOnlyNumberFromUri(participant.getUri());
				// The raw URI is always preferred. Formatting applies only when the URI is empty.
				if (!TextUtils.isEmpty(participant.getUri())) {
					participantUri = participant.getUri();
				} else if (!Utils.Number.containsLetters(number)) { 
					// Format as a US number
					participantUri = Utils.getFormattedUSNumber(number);
				}
			} else {
				FileLogUtils.d(TAG, "getParticipantUri(): index out of bounds: position: " + position +
						", size: " + mParticipantList.size());
			}
		}

		return participantUri;
	}

	public String getParticipantDisplayNames(boolean additionalCheck) {
		return Utils.getParticipantDisplayNames(
				getGroupList(),
				getParticipantList(),
				mOwnLines,
				additionalCheck);
	}

	/**
	 * Return participant display names.
	 * 
	 */
	public String getParticipantDisplayNames(boolean additionalCheck, String lineId) {

		StringBuilder displayNamesStr = new StringBuilder();

		if (getGroupList() != null) {
			for (Group group : getGroupList()) {
				displayNamesStr.append(group.getDisplayName());
				displayNamesStr.append(", ");
			}
		}

		if (mParticipantList != null) {

			int position = 0;

			for (Participant participant : mParticipantList) {

				if (participant.getUri() != null) {

					// Groups are joined with ", " and participants with ",". Participants with a
					// null URI are skipped, but they still advance the position.
					boolean isOwnUri = NumberUtils.getInstance().isOwnUri(participant.getUri(), lineId);
					if (!additionalCheck) {
						displayNamesStr.append(participant.getNameOrUri(true));
						if (position < mParticipantList.size() - 1) {
							displayNamesStr.append(",");
						}
					} else {
						if (!isOwnUri) {
							displayNamesStr.append(participant.getNameOrUri(true));
							if (position < mParticipantList.size() - 1) {
								displayNamesStr.append(",");
							}
						}
					}
				}
				position++;
			}

			if (displayNamesStr.length() > 0) {
				// There might be an unnecessary comma in the end that we would like to remove
				if (displayNamesStr.toString().endsWith(", ")) {
					displayNamesStr.setLength(displayNamesStr.length() - 2);
				} else if (displayNamesStr.lastIndexOf(",") == displayNamesStr.length() - 1) {
					displayNamesStr = displayNamesStr.replace(displayNamesStr.length() - 1, 
							displayNamesStr.length(), "");
				}
			}

			// This is reached only when mParticipantList is non-null, which init and
			// setParticipantList always ensure.
			if (displayNamesStr.length() == 0) {
				// Return message saying no participants yet for this conversation
				displayNamesStr.append(UCCMainApp.getInstance().getString(R.string.messages_no_participants));
			}
		}

		return displayNamesStr.toString();
	}

	/**
	 * Collects the distinct URIs of all group members and participants
	 * 
	 * @return list of String With URIs
	 */
	public ArrayList<String> getParticipantUrisArray() {

		ArrayList<String> uris = new ArrayList<String>();

		if (mGroupList != null) {
			for (Group group : mGroupList) {
				if (group.getGroupMembers() != null) {
					for (Participant participant : group.getGroupMembers()) {
						// contains uses equals, so a null URI is added at most once.
						if (!uris.contains(participant.getUri())) {
							uris.add(participant.getUri());
						}
					}
				}
			}
		}

		if (mParticipantList != null) {
			for (Participant participant : mParticipantList) {
				if (!uris.contains(participant.getUri())) {
					uris.add(participant.getUri());
				}
			}
		}

		return uris;
	}

	public String getParticipantUrisExcludePaf(String PafHeader) {

		StringBuilder participantUris = new StringBuilder();
		int position = 0;
		List<String> uris = new ArrayList<String>();
		String participantId = NumberUtils.getInstance().getMinMatch(PafHeader);

		if (mGroupList != null) {
			for (Group group : mGroupList) {
				if (group.getGroupMembers() != null) {
					for (Participant participant : group.getGroupMembers()) {
						if (!uris.contains(participant.getUri())) {
							uris.add(participant.getUri());
						}
					}
				}
			}
		}

		if (mParticipantList != null) {
			// A conversation with only the user's own address keeps that address, so the result is
			// never empty just because the user is the only participant.
			if (mParticipantList.size() == 1 && !TextUtils.isEmpty(participantId) && 
					participantId.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(mParticipantList.get(0).getUri()))) {
				// Add the participant if it is only one
				uris.add(mParticipantList.get(0).getUri());
			} else {
				for (Participant participant : mParticipantList) {
					// When the PAF header gives an empty min match, no list participants are added
					// here at all. Unlike group members, list participants are not de-duplicated.
					if (!TextUtils.isEmpty(participantId) &&
							!participantId.equalsIgnoreCase(NumberUtils.getInstance().getMinMatch(participant.getUri()))) {
						uris.add(participant.getUri());
					}
				}
			}
		}

		for (String uri : uris) {
			if (position > 0) {
				participantUris.append(",");
			}

			participantUris.append(uri);
			position++;
		}

		return participantUris.toString();
	}

	/**
	 * Get a participant URIs as a list of uris concatenated with separator ","
	 * 
	 * @param additionalCheck true to exclude own line numbers
	 * @return String from URI List separated by comma
	 */
	public String getParticipantUris(boolean additionalCheck) {

		StringBuilder participantUris = new StringBuilder();
		int position = 0;
		List<String> uris = new ArrayList<String>();

		if (mGroupList != null) {
			for (Group group : mGroupList) {
				if (group.getGroupMembers() != null) {
					for (Participant participant : group.getGroupMembers()) {
						if (!uris.contains(participant.getUri())) {
							uris.add(participant.getUri());
						}
					}
				}
			}
		}

		// Unlike group member URIs, participant URIs are added without de-duplication.
		if (mParticipantList != null) {
			for (Participant participant : mParticipantList) {

				boolean isOwnUri = NumberUtils.getInstance().isOwnUri(participant.getUri(), mOwnLines);

				if (!additionalCheck) {
					uris.add(participant.getUri());
				} else {
					if (!isOwnUri) {
						uris.add(participant.getUri());
					}
				}
			}
		}

		for (String uri : uris) {
			if (position > 0) {
				participantUris.append(",");
			}

			participantUris.append(uri);
			position++;
		}

		return participantUris.toString();
	}

	/**
	 * Get a participant photo URIs
	 * 
	 * @param additionalCheck true to exclude own line numbers
	 * @return List From URIs 
	 */
	public List<Uri> getParticipantPhotoUris(boolean additionalCheck) {

		List<Uri> photoUris = new ArrayList<Uri>();

		if (mParticipantList != null) {
			for (Participant participant : mParticipantList) {

				boolean isOwnUri = NumberUtils.getInstance().isOwnUri(participant.getUri(), mOwnLines);

				if (!additionalCheck) {
					if (!TextUtils.isEmpty(participant.getPhotoUri())) {
						photoUris.add(Uri.parse(participant.getPhotoUri()));
					}
				} else {
					if (!isOwnUri && !TextUtils.isEmpty(participant.getPhotoUri())) {
						photoUris.add(Uri.parse(participant.getPhotoUri()));
					}
				}
			}
		}

		return photoUris;
	}

	// OTHER utility methods
	public int findParticipant(String uri) {
		int position = -1;

		// An unset list or an empty URI returns -1 without searching.
		if (mParticipantList != null && !TextUtils.isEmpty(uri)) {
			uri = NumberUtils.getInstance().getMinMatch(uri);
		} else {
			return position;
		}

		// Give preference to the latest added participants
		for (int index = mParticipantList.size() - 1; index >= 0; index--) {
			Participant participant = mParticipantList.get(index);
			String minMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
			if (uri != null && uri.equals(minMatch)) {
				position = index;
				break;
			}
		}

		return position;
	}

	/**
	 * Check if this log has participants that are defined to be used for emergency messaging.
	 * Returns true if at least one participant is an emergency messaging number.
	 */
	public boolean hasEmergencyMessagingParticipant() {
		boolean hasParticipant = false;

		// Only the participant list is checked, not group members.
		if (mParticipantList != null && !mParticipantList.isEmpty()) {
			for (Participant participant : mParticipantList) {
				if (TelephonyUtils.isEmergencyMessagingNumber(participant.getUri())) {
					hasParticipant = true;
					break;
				}
			}
		}

		return hasParticipant;
	}

	/** 
	 * Creates the label of the first participant's number or email.
	 */
	public String getCustomLabel(Context context) {

		String typeLabel;

		if (mParticipantList != null && !mParticipantList.isEmpty()) {
			// With no contact name and no display name, the label only says whether the address is
			// an email or a phone. With a contact name but no display name and no usable number
			// label, the URI is returned instead of a type label.
			if (TextUtils.isEmpty(mParticipantList.get(0).getCName()) &&
					TextUtils.isEmpty(mParticipantList.get(0).getDisplayName())) {

				typeLabel = Utils.isEmailValid(mParticipantList.get(0).getUri()) ?
						context.getResources().getString(R.string.call_line_email) :
							context.getResources().getString(R.string.call_line_phone);

			} else if (!TextUtils.isEmpty(mParticipantList.get(0).getCName()) &&
					TextUtils.isEmpty(mParticipantList.get(0).getDisplayName()) &&
					(TextUtils.isEmpty(mParticipantList.get(0).getNumberLabel()) ||
						mParticipantList.get(0).getNumberLabel()
						.equals(context.getResources().getString(R.string.unknown)))) {

				typeLabel = mParticipantList.get(0).getUri();

			} else {

				// The email and phone type tables differ, so the address kind decides which
				// ContactsContract label lookup is used.
				if (NumberUtils.getInstance().isValidEmailAddress(mParticipantList.get(0).getUri())) {

					typeLabel = ContactsContract.CommonDataKinds.Email.getTypeLabel(
							context.getResources(), 
							mParticipantList.get(0).getNumberType(), 
							mParticipantList.get(0).getNumberLabel()).toString();

				} else {

					typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
							context.getResources(),
							mParticipantList.get(0).getNumberType(), 
							mParticipantList.get(0).getNumberLabel()).toString();
				}
			}
		} else {
			// In the worst case return unknown
			typeLabel = context.getString(R.string.unknown);
		}

		return typeLabel;
	}

	public Participant updateParticipantCapabilities(String participantUri, boolean capabilityStatus, String capabilityCheckTimeStamp) {
		// Groups are searched before the participant list, and only the first match is updated.
		// getParticipantList() copies the list but not the elements, so this changes the stored
		// Participant.
		if (getGroupList() != null) {
			for (Group group : getGroupList()) {
				Participant groupMember = group.getMemberByUri(participantUri);
				if (groupMember != null) {
					groupMember.setCapabilityStatus(capabilityStatus);
					groupMember.setCapabilityCheckTimeStamp(capabilityCheckTimeStamp);
					return groupMember;
				}
			}
		}
		if (getParticipantList() != null) {
			for (Participant participant : getParticipantList()) {
				String minMatch = NumberUtils.getInstance().getMinMatch(participantUri);
				String participantMinMatch = NumberUtils.getInstance().getMinMatch(participant.getUri());
				FileLogUtils.d(TAG, "updateParticipantCapabilities(): uri: " + minMatch + " memberMinMatch: " + participantMinMatch);
				if (Objects.equals(minMatch, participantMinMatch)) {
					participant.setCapabilityStatus(capabilityStatus);
					participant.setCapabilityCheckTimeStamp(capabilityCheckTimeStamp);
					return participant;
				}
			}
		}
		return null;
	}

	// OVERRIDE parent methods

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// Keep this order in step with the Parcel constructor. Adding, removing or reordering a
		// field on one side only shifts every later read and corrupts the object.
		super.writeToParcel(dest, flags);
		dest.writeInt(mPosition);
		dest.writeString(mChannelId);
		dest.writeString(mUid);
		dest.writeString(mLineId);
		dest.writeParcelable(mLine, flags);
		dest.writeString(mPafHeader);
		dest.writeTypedList(mGroupList);
		dest.writeTypedList(mParticipantList);
		dest.writeInt(mType);
		dest.writeSerializable(mChannelType);
		dest.writeLong(mDate);
		dest.writeLong(mDuration);
		dest.writeString(mResourceUrl);
		dest.writeByte((byte) (mIsNew ? 1 : 0));
		dest.writeByte((byte) (mIsDeleted ? 1 : 0));
		dest.writeByte((byte) (mIsBlocked ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// There are no file descriptors in the parceled data, so no content flags are set.
		return 0;
	}
}

/*
 * Builds list rows for meeting logs, call logs, voicemails, conversations, contact groups and chat
 * participants, and appends them to a list the caller supplies. Callers pass records one at a
 * time. For meeting and call logs with grouping on, a record that matches the list's last row is
 * folded into that row instead of adding a new one, and the returned counter must be passed back
 * with the next record. Every row receives the click and bind listeners held at the moment it is
 * built, so listeners should be registered before rows are created. Each creator wraps its work in
 * optional metrics start and end stamps.
 */
package com.norlerel.edison.core.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.messages.ui.model.ConversationParticipantItem;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.metrics.task.MetricsTask;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.StringUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;
import java.util.Objects;

/**
 * This UI class is responsible to create items which would show up in the lists.
 */
public class ViewHolderGenerator {

    /**
     * Log tag used by the file-log calls in createConversationItem and isSameNumber.
     */
    private final static String TAG = "ViewHolderGenerator";

    /**
     * When false, createMeetingLogItem and createCallLogItem always add a new row and return 1.
     * When true, they may merge a log into the last row of the list.
     */
    private boolean mGroupLogs;

    private Context mContext;
    /**
     * Own line identifiers. They are handed to meeting logs and voicemails through setOwnLines,
     * and createCallLogItem uses them to spot a title that is the user's own number. A null or
     * empty list skips that lookup.
     */
    private List<String> mOwnLines;
    /**
     * Set only by the constructor or addListener, and null until a listener of the matching type
     * is supplied. Each row copies the current reference when it is built, so replacing the
     * listener later does not affect rows that already exist.
     */
    private AbstractModelItem.OnClickListener mOnClickListener;
    private BaseListItem.OnBindListener mOnBindListener;
    /**
     * Optional. When it is null, every creator skips its timing stamps.
     */
    private MetricsTask mMetricsTask;

    /**
     * Constructor.
     *
     * @param context - the context.
     * @param lines - the own lines.
     * @param listener - observable.
     * @param groupLogs - group call logs.
     */
    @SuppressWarnings("ConstantConditions")
    public ViewHolderGenerator(@NonNull Context context,
                               List<String> lines,
                               Object listener,
                               boolean groupLogs) {
        // A single listener object may implement both interfaces and then fills both fields. An
        // object that implements neither leaves both null, so rows are built with null listeners.
        mContext = context;
        mOwnLines = lines;
        mGroupLogs = groupLogs;

        if (listener instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) listener;
        }

        if (listener instanceof BaseListItem.OnBindListener) {
            mOnBindListener = (BaseListItem.OnBindListener) listener;
        }
    }

    /**
     * Setter method for further listeners.
     *
     * @param listener - observable.
     */
    public void addListener(Object listener) {
        // Each interface the object implements overwrites its field. An object of neither type
        // changes nothing, and a field is never cleared here.
        if (listener instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) listener;
        }

        if (listener instanceof BaseListItem.OnBindListener) {
            mOnBindListener = (BaseListItem.OnBindListener) listener;
        }
    }

    /**
     * Set the metrics task.
     *
     * @param metricsTask - the metrics task.
     */
    public void setMetricsTask(MetricsTask metricsTask) {
        // Passing null turns stamping off again, because every creator checks for null before
        // stamping.
        mMetricsTask = metricsTask;
    }

    /**
     * Create a meeting log list item.
     *
     * @param items - the item list.
     * @param log - the provided meeting log object.
     * @param itemPos - the groupPosition.
     * @param groupCount - the group item counter.
     */
    @SuppressWarnings("deprecation")
    public int createMeetingLogItem(@NonNull List<AbstractFlexibleItem> items,
                                     MeetingLog log,
                                     int itemPos,
                                     int groupCount) {

        // Stamp id 1 pairs with endStamp(1) below. The end stamp is taken before the title is set
        // and the list is updated, so those steps are not timed.
        if (mMetricsTask != null) {
            mMetricsTask.startStamp(1, "createMeetingLogItem");
        }

        // The log receives the own lines before any of its participant accessors are called in
        // this method.
        log.setOwnLines(mOwnLines);
        BaseListItem item;
        // Stays 1 unless the log is merged into the previous row.
        int groupCounter = 1;
        // Only the last element of the list is considered, so only consecutive matching meeting
        // logs collapse into one row.
        if (!items.isEmpty() && mGroupLogs) {
            AbstractFlexibleItem prevItem = items.get(items.size() - 1);
            if (prevItem instanceof BaseListItem) {
                item = (BaseListItem) prevItem;
                if (item.getDataType() == DataType.MEETING_LOG) {
                    // A previous meeting row with an empty participant list never merges.
                    if (!item.getParticipantList().isEmpty()) {
                        boolean isParticipantListMatch = false;
                        //Check if the no of participants are the same
                        if (item.getParticipantList().size() == log.getParticipantList().size()) {
                            // The counts must be equal first. Each of the log's participants must
                            // then find a URI match somewhere in the previous row. Matches are not
                            // paired off, so the test runs only from the log's side.
                            int index = 0;
                            while (index < log.getParticipantList().size()) {
                                boolean isParticipantSame = false;
                                int groupIndex = 0;
                                while (groupIndex < item.getParticipantList().size()) {
                                    // isSameNumber returns false when either URI is empty, so a
                                    // participant without a URI never matches.
                                    if (isSameNumber(log.getParticipantList().get(index).getUri(), item.getParticipantList().get(groupIndex).getUri())) {
                                        isParticipantSame = true;
                                        break;
                                    }
                                    groupIndex++;
                                }
                                if (!isParticipantSame) {
                                    isParticipantListMatch = false;
                                    break;
                                }
                                // Reached only after this participant matched. If every
                                // participant matches, the loop ends with the flag true; one miss
                                // breaks out with it false.
                                isParticipantListMatch = true;
                                index++;
                            }
                        }
                        // The participant match and isSameDate must both hold for a merge.
                        // Otherwise the log starts a new row.
                        boolean flagSameDate = DateUtils.Date.isSameDate(item.getDate(), log.getDate());
                        if (isParticipantListMatch
                                && flagSameDate) {

                            // The caller passes back the value returned for the previous log. For
                            // three matching logs in a row the calls return 1, 2 and then 3, while
                            // a zero passed in for a merged log counts it as the second of its group.
                            if (groupCount == 0) {
                                groupCounter = 2;
                            } else {
                                groupCounter = groupCount + 1;
                            }
                            // The log id is recorded on the existing row. That row's fields are
                            // then overwritten with this log's data below.
                            item.addNewGroupedLogs(log.getId());
                        } else {
                            // The key joins the id, date and current list size as text. For
                            // example, id 7, date 1500 and size 3 give "Meeting 715003".
                            item = new BaseListItem("Meeting " + log.getId() + log.getDate() + items.size());
                            item.addNewGroupedLogs(log.getId());
                        }
                    } else {
                        // The previous meeting row has no participants.
                        item = new BaseListItem("Meeting " + log.getId() + log.getDate() + items.size());
                        item.addNewGroupedLogs(log.getId());
                    }
                } else {
                    // The previous row holds a different data type.
                    item = new BaseListItem("Meeting " + log.getId() + log.getDate() + items.size());
                    item.addNewGroupedLogs(log.getId());
                }
            } else {
                // The previous entry is a flexible item that is not a BaseListItem.
                item = new BaseListItem("Meeting " + log.getId() + log.getDate() + items.size());
                item.addNewGroupedLogs(log.getId());
            }
        } else {
            // The list is empty or grouping is off.
            item = new BaseListItem("Meeting " + log.getId() + log.getDate() + items.size());
            item.addNewGroupedLogs(log.getId());
        }

        // These setters run for new and merged rows alike. A merged row therefore shows the latest
        // log's participants, data id, date, new flag and line.
        item.setParticipantList(log.getParticipantList());
        item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        item.addListener(mOnClickListener);
        item.setOnBindListener(mOnBindListener);
        item.setGroupCount(groupCounter);
        item.setDataId(log.getId());
        item.setDataType(DataType.MEETING_LOG);
        item.setSubtitle(mContext.getString(R.string.call_log_group_call));
        item.setStatusIconResId(0);
        item.setDate(log.getDate());
        item.setNew(log.isNew());
        item.setLineId(log.getLineId());

        item.setLeftViewTitleResId(R.string.call_log_swipe_left_title);
        item.setRightViewTitleResId(R.string.call_log_swipe_right_title);
        item.setAreExpandableActionsEnabled(true);
        item.setAction1ResId(R.drawable.ic_message_24dp, R.string.call_log_message_cd);
        item.setAction2ResId(R.drawable.ic_call_24dp, R.string.call_log_call_cd);
        item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.call_log_details_cd);

        if (groupCounter == 1) {
            item.setStatusIconResId(0);
        }
        if (mMetricsTask != null) {
            mMetricsTask.endStamp(1);
        }
        final boolean isGroupCall = (log.getParticipantCount(true) > 0) ? true : false;
        item.setTitle(log.getParticipantDisplayNames(isGroupCall));
        // New rows get the database position and end date and are appended. A merged row keeps the
        // position and end date of the first log it was created for.
        if (groupCounter == 1) {
            item.setDbPosition(itemPos);
            item.setEndDate(log.getDate());
            items.add(item);
        } else {
            // The merged row was the last element, so removing and re-adding it keeps the list
            // size unchanged.
            if (items.contains(item)) {
                items.remove(item);
                items.add(item);
            }
        }
        // A value of 1 means a new row was started. Larger values count the logs folded into the
        // current row.
        return groupCounter;
    }

    /**
     * Create a call log list item.
     *
     * @param items - the item list.
     * @param log - the provided call log object.
     * @param itemPos - the groupPosition.
     * @param groupCount - the group item counter.
     */
    @SuppressWarnings("deprecation")
    public int createCallLogItem(@NonNull List<AbstractFlexibleItem> items,
                                  CallLog log,
                                  int itemPos,
                                  int groupCount) {

        // Stamp id 2 wraps the whole method, including the list update.
        if (mMetricsTask != null) {
            mMetricsTask.startStamp(2, "createCallLogItem");
        }

        BaseListItem item;
        int groupCounter;
        // The log needs at least one participant. Only the first participant supplies the URI for
        // the anonymous check and the contact id.
        Participant participant = log.getParticipantList().get(0);

        // Main title.
        String title = log.getParticipantDisplayName(0);

        // To Handle Anonymous Caller.
        if ((!TextUtils.isEmpty(title) && title.equals(mContext.getString(R.string.anonymous_uri)))
                || (!TextUtils.isEmpty(participant.getUri()) && Utils.isAnonymousUri(participant.getUri()))) {
            // The label is used when the display name equals the anonymous URI string or when the
            // first participant's URI is anonymous.
            title = mContext.getString(R.string.call_log_anonymous_name);
        }
        // A title that is a valid number of at least 10 characters and belongs to an own line is
        // replaced with the stored profile's full name, but only when that name is present.
        if (Utils.Number.isValidNumber(title) && title.length() >= 10
                && mOwnLines != null && !mOwnLines.isEmpty() && NumberUtils.getInstance().isOwnUri(title, mOwnLines)) {
            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
            if (profile != null && !TextUtils.isEmpty(profile.getFullName())) {
                title = profile.getFullName();
            }
        }

        String number = log.getParticipantNumber(0);
        // Check for Voice Message Display Name
        String vmNumber = UCCMainApp.getInstance().getVmNumber();
        // This override runs last, so the voicemail label wins over the anonymous and own-name
        // substitutions above. Numbers are compared by their getMinMatch forms.
        if (!TextUtils.isEmpty(vmNumber) && NumberUtils.getInstance().getMinMatch(vmNumber).equals(NumberUtils.getInstance().getMinMatch(number))) {
            title = mContext.getString(R.string.voicemail);
        }

        // Merging again looks only at the last row. That row must hold exactly one participant
        // whose URI matches this log's number, fall on the same date, and have a compatible type
        // according to isSameType.
        if (!items.isEmpty() && mGroupLogs) {
            AbstractFlexibleItem prevItem = items.get(items.size() - 1);
            if (prevItem instanceof BaseListItem) {
                item = (BaseListItem) prevItem;
                if (item.getDataType() == DataType.CALL_LOG) {
                    boolean flagSameParticipant = false;
                    if (item.getParticipantList().size() == 1) {
                        flagSameParticipant = isSameNumber(item.getParticipantList().get(0).getUri(), number);
                    }
                    boolean flagSameDate = DateUtils.Date.isSameDate(item.getDate(), log.getDate());
                    boolean flagSameType = isSameType(item.getType(), log.getType());
                    if (flagSameParticipant
                            && flagSameDate
                            && flagSameType) {
                        if (groupCount == 0) {
                            // A groupCount of 0 makes this log the second in its row. Otherwise
                            // the caller's count is continued, so a groupCount of 3 returns 4.
                            groupCounter = 2;
                            item.addNewGroupedLogs(log.getId());
                        } else {
                            groupCounter = groupCount + 1;
                            item.addNewGroupedLogs(log.getId());
                        }
                    } else {
                        // Same key format as meetings with a "Call " prefix. For example, id 7,
                        // date 1500 and size 3 give "Call 715003".
                        item = new BaseListItem("Call " + log.getId() + log.getDate() + items.size());
                        item.addNewGroupedLogs(log.getId());
                        groupCounter = 1;
                    }
                } else {
                    item = new BaseListItem("Call " + log.getId() + log.getDate() + items.size());
                    item.addNewGroupedLogs(log.getId());
                    groupCounter = 1;
                }
            } else {
                item = new BaseListItem("Call " + log.getId() + log.getDate() + items.size());
                item.addNewGroupedLogs(log.getId());
                groupCounter = 1;
            }
        } else {
            item = new BaseListItem("Call " + log.getId() + log.getDate() + items.size());
            item.addNewGroupedLogs(log.getId());
            groupCounter = 1;
        }

        item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        item.setLeftViewTitleResId(R.string.call_log_swipe_left_title);
        item.setRightViewTitleResId(R.string.call_log_swipe_right_title);
        item.setAreExpandableActionsEnabled(true);
        item.setAction1ResId(R.drawable.ic_message_24dp, R.string.call_log_message_cd);
        item.setAction2ResId(R.drawable.ic_call_24dp, R.string.call_log_call_cd);
        item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.call_log_details_cd);

        // Call type: 3 = missed, 2 = outgoing, otherwise incoming.
        int iconId;
        if (log.getType() == 3) {
            iconId = R.drawable.ic_call_missed_black_24dp;
        } else if (log.getType() == 2) {
            iconId = R.drawable.ic_call_outgoing_black_24dp;
        } else {
            iconId = R.drawable.ic_call_incoming_black_24dp;
        }

        // This runs before the merge check, so a merged row also takes this log's position. The
        // new-row branch below sets it again.
        item.setDbPosition(itemPos);
        // Each log adds its id. Only logs flagged new are also added to the row's new-id set.
        item.addDataId(log.getId());
        if (log.isNew()) {
            item.addNewDataId(log.getId());
        }
        item.setDataType(DataType.CALL_LOG);
        item.addListener(mOnClickListener);
        item.setOnBindListener(mOnBindListener);

        item.setTitle(title);

        // Participant Detail.
        if (!TextUtils.isEmpty(participant.getUri()) && Utils.isAnonymousUri(participant.getUri())) {
            // An anonymous first participant shows the unknown label instead of the log's custom
            // label.
            item.setSubtitle(mContext.getString(R.string.unknown));
        } else {
            item.setSubtitle(log.getCustomLabel(mContext));
        }

        // For a merged row, the icon follows the newest log. With a row date of 1000, a log dated
        // 900 leaves the icon unchanged, while a log dated 1100 replaces it.
        if (item.getDate() < log.getDate()) {
            item.setStatusIconResId(iconId);
        }
        item.setGroupCount(groupCounter);
        item.setContactId(participant.getContactId());

        item.setParticipantList(log.getParticipantList());
        item.setType(log.getType());
        // The new flag is sticky: once any log in the row is new, later logs cannot clear it.
        if (!item.isNew()) {
            item.setNew(log.isNew());
        }
        // Keeps the later of the two dates, so 1000 and 900 give 1000.
        item.setDate(item.getDate() > log.getDate() ? item.getDate() : log.getDate());
        // Merged rows keep the latest log's end date. New rows overwrite it with the log's start
        // date just below.
        item.setEndDate(log.getEndDate());
        item.setLineId(log.getLineId());
        // A new row sets its icon regardless of the date comparison above.
        if (groupCounter == 1) {
            item.setEndDate(log.getDate());
            item.setStatusIconResId(iconId);
            item.setDbPosition(itemPos);
            items.add(item);
        } else {
            // As for meetings, the merged last row is removed and re-added, so the list does not
            // grow.
            if (items.contains(item)) {
                items.remove(item);
                items.add(item);
            }
        }
        if (mMetricsTask != null) {
            mMetricsTask.endStamp(2);
        }
        return groupCounter;
    }

    /**
     * Create a VM list item.
     *
     * @param items - the item list.
     * @param voicemail - the povide voice-mail object.
     * @param itemPos - the groupPosition.
     */
    public void createVoicemailItem(@NonNull List<AbstractFlexibleItem> items,
                                    Voicemail voicemail, int itemPos) {

        // Stamp id 3 wraps the whole method.
        if (mMetricsTask != null) {
            mMetricsTask.startStamp(3, "createVoicemailItem");
        }

        // The voicemail receives the own lines before its participant accessors are called below.
        voicemail.setOwnLines(mOwnLines);

        // Same key format as the log rows, with a "Voicemail " prefix.
        BaseListItem item = new BaseListItem("Voicemail " + voicemail.getId() + voicemail.getDate() + items.size());
        item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        item.addListener(mOnClickListener);
        item.setOnBindListener(mOnBindListener);

        item.setDbPosition(itemPos);
        item.setDataId(voicemail.getId());
        item.setDataType(DataType.VOICEMAIL);

        item.setParticipantList(voicemail.getParticipantList());

        String title = voicemail.getParticipantDisplayName();

        // The anonymous test checks the non-group display names or the first participant URI. Only
        // when neither is anonymous does an empty single name fall back to the joined names of all
        // participants.
        if (Utils.isAnonymousUri(voicemail.getParticipantDisplayNames(false)) || Utils.isAnonymousUri(voicemail.getParticipantUri(0))) {
            title = mContext.getString(R.string.call_log_anonymous_name);
        } else if (TextUtils.isEmpty(title)) {
            //Multiple contacts in one voice mail
            title = voicemail.getParticipantDisplayNames(true);
        }

        item.setTitle(title);

        // Participant Detail.
        item.setSubtitle(mContext.getString(R.string.voicemail_subtitle));

        // Voicemail rows always use this icon and a fixed subtitle, and they never merge: each
        // call appends exactly one row.
        item.setStatusIconResId(R.drawable.ic_voicemail_black_24dp);

        item.setDate(voicemail.getDate());
        item.setNew(voicemail.isNew());
        item.setDuration(voicemail.getDuration());

        item.setLeftViewTitleResId(R.string.call_log_swipe_left_title);
        item.setRightViewTitleResId(R.string.call_log_swipe_right_title);
        // Expandable actions are off for voicemail rows, unlike meeting and call rows.
        item.setAreExpandableActionsEnabled(false);
        item.setAction1ResId(R.drawable.ic_message_24dp, R.string.call_log_message_cd);
        item.setAction2ResId(R.drawable.ic_call_24dp, R.string.call_log_call_cd);
        item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.call_log_details_cd);

        items.add(item);

        if (mMetricsTask != null) {
            mMetricsTask.endStamp(3);
        }
    }

    /**
     * Create a conversation log.
     *
     * @param items             - the item list.
     * @param conversation      - the provided conversation object.
     * @param itemPos           - the group position.
     * @param trackableTypeLine - is this a trackable line.
     */
    public void createConversationItem(@NonNull List<AbstractFlexibleItem> items,
                                       Conversation conversation,
                                       int itemPos,
                                       boolean trackableTypeLine) {
        // Returns before the start stamp, so a null conversation leaves no stamp unmatched.
        if (conversation == null) {
            return;
        }

        if (mMetricsTask != null) {
            mMetricsTask.startStamp(4, "createConversationItem");
        }

        BaseListItem item = new BaseListItem("Conversation " + conversation.getId() + conversation.getDate() + items.size());
        item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
        item.addListener(mOnClickListener);
        item.setOnBindListener(mOnBindListener);

        // The title stays empty when there is no subject and either there are participants or the
        // type is 0.
        String subject = "";
        if (!StringUtils.isEmpty(conversation.getSubject())) {
            // Html.fromHtml drops the markup, so "<b>Team</b>" becomes "Team".
            subject = Html.fromHtml(conversation.getSubject()).toString();
        } else if((conversation.getParticipantList() == null || conversation.getParticipantList().isEmpty())
                && conversation.getType() != 0){
            FileLogUtils.i(TAG,"Group CHAT with No participants, set group subject as No participants");
            subject = mContext.getString(R.string.messages_no_participants);
        }

        // Last message status: 4 = unseen checkmark, 3 = seen checkmark.
        int messageStatus = 0;
        if(conversation.getLastMessageStatus() == 4){
            messageStatus = R.drawable.ic_unseen_checkmark_black_24dp;
        } else if(conversation.getLastMessageStatus() == 3){
            messageStatus = R.drawable.ic_seen_checkmark_black_24dp;
        } else {
            messageStatus = 0;
        }

        item.setIsActive(conversation.isActive());

        item.setDbPosition(itemPos);
        item.setDataId(conversation.getId());
        item.setDataType(DataType.CONVERSATION);
        // Any unread count above zero marks the row as new.
        item.setNew((conversation.getUnreadCount() > 0) ? true : false);
        // A conversation without an icon gets a null image URL.
        item.setImageUrl((conversation.getIcon() != null) ? conversation.getIcon().getFilePath() : null);
        item.setGroupList(conversation.getGroupList());
        item.setParticipantList(conversation.getParticipantList());
        item.setTitle(subject);
        item.setDate(conversation.getDate());
        item.setStatusIconResId(messageStatus);
        item.setConversationType(conversation.getType());

        String subtitle = conversation.getLastMessageText();
        // With no attachment type, the last text is unescaped for display, and a null text stays
        // null. The two location phrases get the location icon; any other text gets no icon.
        if(TextUtils.isEmpty(conversation.getLastMessageAttachmentType())) {
            String subTitleDisplay = (subtitle != null) ? StringUtils.unescapeSpecialCharacters(subtitle) : null;
            item.setSubtitle(subTitleDisplay);
            if(subtitle != null && (subtitle.equals(mContext.getResources().getString(R.string.messages_location_shared))
                    || subtitle.equals(mContext.getResources().getString(R.string.messages_location_received_no_name)))){
                item.setAttachmentTypeIconResId(R.drawable.ic_location_black_24dp);
            } else{
                item.setAttachmentTypeIconResId(0);
            }
        } else {
            // Attachment types are tested in order with contains, so the first keyword found
            // decides. A type containing "audio" never reaches the image test.
            if(conversation.getLastMessageAttachmentType().contains("audio")){
                item.setSubtitle(mContext.getString(R.string.messages_attachment_audio));
                item.setAttachmentTypeIconResId(R.drawable.ic_audio_black_24dp);
            } else if(conversation.getLastMessageAttachmentType().contains("image")){
                // An image with its own caption shows that caption without an icon. An empty text,
                // or the generic received phrase compared without case, falls back to the
                // one-image label and icon.
                if(!TextUtils.isEmpty(subtitle) && !subtitle.equalsIgnoreCase(mContext.getString(R.string.media_file_received)) && !TextUtils.isEmpty(conversation.getLastMessageAttachmentType())){
                    item.setSubtitle(subtitle);
                    item.setAttachmentTypeIconResId(0);
                } else {
                    item.setSubtitle(mContext.getString(R.string.messages_attachment_image_one));
                    item.setAttachmentTypeIconResId(R.drawable.ic_image_black_24dp);
                }
            } else if(conversation.getLastMessageAttachmentType().contains("video")){
                item.setSubtitle(mContext.getString(R.string.messages_attachment_video));
                item.setAttachmentTypeIconResId(R.drawable.ic_video_black_24dp);
            } else if(conversation.getLastMessageAttachmentType().contains("geolocation")){
                item.setSubtitle(mContext.getString(R.string.messages_attachment_location));
                item.setAttachmentTypeIconResId(R.drawable.ic_location_black_24dp);
            } else if(conversation.getLastMessageAttachmentType().contains("vcard") || conversation.getLastMessageAttachmentType().contains("directory")){
                item.setSubtitle(mContext.getString(R.string.messages_attachment_contacts));
                item.setAttachmentTypeIconResId(R.drawable.ic_contact_black_24dp);
            } else if (conversation.getLastMessageAttachmentType().equals("Message/CPIM")) {
                item.setSubtitle(mContext.getString(R.string.messages_composer_title));
                item.setAttachmentTypeIconResId(0);
            } else if (conversation.getLastMessageAttachmentType().equals("application/vnd.gsma.rcs-ft-http+xml")) {
                item.setSubtitle(mContext.getString(R.string.messages_composer_title));
                item.setAttachmentTypeIconResId(0);
            } else {
                // Any other attachment type shows the raw last text with the document icon.
                item.setSubtitle(subtitle);
                item.setAttachmentTypeIconResId(R.drawable.ic_doc_black_24dp);
            }
        }

        item.setLeftViewTitleResId(R.string.conversations_swipe_left_title);
        item.setRightViewTitleResId(R.string.conversations_swipe_right_title);
        // Expandable actions depend on whether the caller marked the line as trackable.
        item.setAreExpandableActionsEnabled(trackableTypeLine);
        item.setAction1ResId(R.drawable.ic_message_24dp, R.string.conversations_message_cd);
        item.setAction2ResId(R.drawable.ic_call_24dp, R.string.conversations_call_cd);
        item.setAction3ResId(R.drawable.ic_info_circle_black_24dp, R.string.conversations_details_cd);

        item.setPafHeader(conversation.getPafHeader());
        item.setLineId(conversation.getLineId());

        // Conversations never merge: each non-null conversation appends exactly one row.
        items.add(item);

        if (mMetricsTask != null) {
            mMetricsTask.endStamp(4);
        }
    }

    /**
     * Create a group list item.
     *
     * @param items - the item list.
     * @param group - the provided group object.
     */
    public void createConversationGroupItem(@NonNull List<AbstractFlexibleItem> items, Group group) {

        if (mMetricsTask != null) {
            // Stamp id 5 is taken even when the group is null, so start and end stay paired.
            mMetricsTask.startStamp(5, "createConversationGroupItem");
        }

        if (group != null) {
            ConversationParticipantItem item = new ConversationParticipantItem("Item " + group.getId());
            item.addListener(mOnClickListener);
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);

            // The thumbnail is preferred. The full photo URI is the fallback and may itself be
            // empty.
            if (!TextUtils.isEmpty(group.getPhotoThumbnailUri())) {
                item.setImageUrl(group.getPhotoThumbnailUri());
            } else {
                item.setImageUrl(group.getPhotoUri());
            }

            item.setTitle(group.getNameOrUri(true));
            // The group id must be a numeric string, such as "42", which gives 42. Long.parseLong
            // throws NumberFormatException for anything else.
            item.setDataId(Long.parseLong(group.getId()));
            // Every group row gets the fixed role "member".
            item.setRole("member");
            item.setmGroup(group);
            items.add(item);
        }

        if (mMetricsTask != null) {
            mMetricsTask.endStamp(5);
        }
    }

    /**
     * Create a participant list item.
     *
     * @param items - the item list.
     * @param participant - the provided participant object.
     */
    public void createConversationParticipantItem(@NonNull List<AbstractFlexibleItem> items,
                                                  Participant participant,
                                                  boolean isGroupChat,
                                                  boolean chatType,
                                                  boolean isBlocked) {

        if (mMetricsTask != null) {
            // Uses the same stamp id 5 as createConversationGroupItem, and is also paired when the
            // participant is null.
            mMetricsTask.startStamp(5, "createConversationParticipantItem");
        }

        if (participant != null) {
            ConversationParticipantItem item = new ConversationParticipantItem("Item " + participant.getId());
            item.addListener(mOnClickListener);
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            item.setImageUrl(participant.getPhotoUri());
            item.setRole(participant.getRole());
            // An own-line participant with neither a cName nor a display name takes the app's self
            // name. Everyone else uses getNameOrUri(true). Both go through
            // getSwappedNameIfRequired.
            if (participant.isOwnLine() && TextUtils.isEmpty(participant.getCName()) && TextUtils.isEmpty(participant.getDisplayName())) {
                item.setTitle(Utils.getSwappedNameIfRequired(UCCMainApp.getSelfName()));
            } else {
                item.setTitle(Utils.getSwappedNameIfRequired(participant.getNameOrUri(true)));
            }
            item.setUri(participant.getUri());
            item.setDataId(participant.getId());
            // The subtitle is derived from the participant's URI by NumberUtils, separately from
            // the title.
            item.setSubTitleGroup(NumberUtils.getInstance().getNumberOrUri(participant.getUri(), true));
            item.setmParticipant(participant);
            // These three flags are passed through from the caller unchanged.
            item.setGroupType(isGroupChat);
            item.setChatType(chatType);
            item.setBlocked(isBlocked);
            items.add(item);
        }

        if (mMetricsTask != null) {
            mMetricsTask.endStamp(5);
        }
    }

    /**
     * Check if provided phone numbers match.
     *
     * @param number1 - the first phone number.
     * @param number2 - the second phone number.
     *
     * @return true if both numbers are non-empty and match, else returns false.
     */
    private boolean isSameNumber(String number1, String number2) {
        // An empty or null input returns false after a debug log, so two missing numbers never
        // count as equal.
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            FileLogUtils.d(TAG,"isSameNumber(), number1 is "+number1+", number2 is "+
                    number2);
            return false;
        }
        // Both sides are reduced with getMinMatch before they are compared. Objects.equals also
        // accepts null results without throwing.
        number1 = NumberUtils.getInstance().getMinMatch(number1);
        number2 = NumberUtils.getInstance().getMinMatch(number2);
        return Objects.equals(number1, number2);
    }

    // Types 1 and 2 are treated as the same type for grouping.
    private boolean isSameType(int type1, int type2) {
        // For example, (2,1) and (1,2) give true, (3,1) gives false, and any type equals itself.
        // createCallLogItem then stores the latest log's type on the row.
        return type1 == type2 || (type1 == 2 && type2 == 1)
                || (type1 == 1 && type2 == 2);
    }
}

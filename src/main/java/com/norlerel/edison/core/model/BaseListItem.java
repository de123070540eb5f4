/*
 * A list row model for FlexibleAdapter lists of conversations, call logs, meeting logs and
 * voicemails. Callers fill it through setters, and bindViewHolder pushes that state into a reused
 * BaseItemViewHolder in a fixed order: expansion state, swipe labels and colours, selection,
 * unread badge, date, title, subtitle, status icon, accessibility text, avatar and click
 * forwarding. filter() matches a search constraint against the title, the subtitle and the
 * participants. Participants can come directly or from groups, and getParticipantList(boolean)
 * merges both. onBeforeExpand fills the expandable action buttons from the three icon and
 * description pairs, but only while expandable actions are enabled.
 */
package com.norlerel.edison.core.model;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norlerel.edison.calls.ui.adapter.CallsAdapter;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.utils.ColorUtils;
import com.norlerel.edison.core.view.TextViewUtils;
import com.norlerel.edison.feed.ui.adapter.FeedAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.util.emoticons.EmoticonConverter;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;
import com.vanniktech.emoji.EmojiUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Row identity is the string id given to the superclass. The Long data ids below are separate
 * values, and a row can collect several of them through addDataId.
 */
public class BaseListItem extends AbstractModelItem<BaseItemViewHolder> implements IFilterable<String>, Serializable {

    private static final String TAG = "BaseListItem";

	/**
	 * Stays null until setDataIdList or the first addDataId, so callers of getDataIdList must
	 * handle null.
	 */
	private List<Long>					mIdList;
	private Long						mId;
	private DataType					mDataType;
	private int mType;
	private int                         mConversationType;
	private boolean						mIsNew = false;
	private List<Group>					mGroupList;
	private List<Participant>			mParticipantList;
	private long						mDuration;
	/**
	 * -1 means unset. bindViewHolder shows mEndDate when it is positive and falls back to this
	 * value otherwise.
	 */
	private long						mDate = -1;
	/**
	 * Passed to TextViewUtils.formatGroupSubject when the title is built from participants.
	 */
	private int							mGroupCount = 0;
	private long						mEndDate = -1;
	/**
	 * 0 means no status icon: setStatus hides the icon view unless this is positive.
	 */
	@DrawableRes
	private int							mStatusIconResId = 0;
	@DrawableRes
	private int							mAttachmentTypeIconResId = 0;
	@StringRes
	private int							mLeftViewTitleResId = 0;
	@StringRes
	private int							mRightViewTitleResId = 0;

	private String						mPafHeader;

	/**
	 * Copied to the holder on every bind, and checked again by onBeforeExpand before the action
	 * buttons are filled.
	 */
	private boolean						mAreExpandableActionsEnabled = false;

	/**
	 * Each icon is paired with the content description below it with the same number. Both are set
	 * together by setActionNResId and read in onBeforeExpand.
	 */
	@DrawableRes
	private int							mAction1IconResId = 0;
	@DrawableRes
	private int							mAction2IconResId = 0;
	@DrawableRes
	private int							mAction3IconResId = 0;

	@StringRes
	private int 						mContentDescription1ResId;
	@StringRes
	private int 						mContentDescription2ResId;
	@StringRes
	private int 						mContentDescription3ResId;

	private String						mLineId;
	/**
	 * Told the item's database position and its new adapter position on each bind; see
	 * setupViewHolder.
	 */
	private OnBindListener				mOnBindListener;

	/**
	 * Created lazily by addNewDataId, so getUnreadDataIds returns null until the first id is
	 * added.
	 */
	private List<Long>					mNewIdList;
	/**
	 * A set, so adding the same call log id twice keeps one entry.
	 */
	private HashSet<Long> mGroupedCallLogs;

	/**
	 * Rows can be swiped but not dragged. This makes the holder's left and right swipe actions
	 * reachable.
	 */
	public BaseListItem(String id) {
		super(id);
		setDraggable(false);
		setSwipeable(true);
	}

	public List<Long> getDataIdList() {
		return mIdList;
	}

	public void setDataIdList(List<Long> idList) {
		this.mIdList = idList;
	}

	/**
	 * Creates the list on first use. Duplicate ids are kept, because it is a list.
	 */
	public void addDataId(Long id) {
		if (mIdList == null) {
			mIdList = new ArrayList<>();
		}
		mIdList.add(id);
	}

	public void addNewDataId(Long id) {
		if (mNewIdList == null) {
			mNewIdList = new ArrayList<>();
		}
		mNewIdList.add(id);
	}

    public List<Long> getUnreadDataIds() {
        return mNewIdList;
    }

	public void addNewGroupedLogs(Long id) {
		if (mGroupedCallLogs == null) {
			mGroupedCallLogs = new HashSet<>();
		}
		mGroupedCallLogs.add(id);
	}

	/**
	 * Returns the live set, or null before any addNewGroupedLogs call.
	 */
	public Set<Long> getGroupedCallLogIds(){
		return  mGroupedCallLogs;
	}

	@Override
	public Long getDataId() {
		return mId;
	}

	@Override
	public void setDataId(Long id) {
		this.mId = id;
	}

	public DataType getDataType() {
		return mDataType;
	}

	public void setDataType(DataType dataType) {
		this.mDataType = dataType;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getConversationType() {
		return mConversationType;
	}

	public void setConversationType(int conversationType) {
		this.mConversationType = conversationType;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setNew(boolean isNew) {
		this.mIsNew = isNew;
	}

	public List<Group> getGroupList() {
		return mGroupList;
	}

	public void setGroupList(List<Group> groupList) {
		this.mGroupList = groupList;
	}

	/**
	 * Returns an empty immutable list when nothing was set, so this getter does not hand out null.
	 * Otherwise it returns a new synchronized wrapper over the stored list, and writes through it
	 * reach the item's list.
	 */
	public List<Participant> getParticipantList() {
		if (mParticipantList == null) return Collections.emptyList();
		return Collections.synchronizedList(mParticipantList);
	}

	/**
	 * Wraps the caller's list instead of copying it, so later changes the caller makes to that
	 * list show up in this item.
	 */
	public void setParticipantList(@NonNull List<Participant> participants) {
		this.mParticipantList = Collections.synchronizedList(participants);
	}

	public long getDuration() {
		return mDuration;
	}

	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	/**
	 * Read only by setTitle, which passes the count on to formatGroupSubject.
	 */
	private int getGroupCount() {
		return mGroupCount;
	}

	public void setGroupCount(int groupCount) {
		this.mGroupCount = groupCount;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public void setEndDate(long endDate) {
		this.mEndDate = endDate;
	}

	private int getStatusIconResId() {
		return mStatusIconResId;
	}

	public void setStatusIconResId(int statusIconResId) {
		this.mStatusIconResId = statusIconResId;
	}

    @DrawableRes
    private int getAttachmentTypeIconResId() {
        return mAttachmentTypeIconResId;
    }

    public void setAttachmentTypeIconResId(@DrawableRes int attachmentTypeIconResId) {
        this.mAttachmentTypeIconResId = attachmentTypeIconResId;
    }

    public void setOnBindListener(OnBindListener listener) {
		this.mOnBindListener = listener;
	}

	public void setLeftViewTitleResId(@StringRes int leftViewTitleResId) {
		this.mLeftViewTitleResId = leftViewTitleResId;
	}

	public void setRightViewTitleResId(@StringRes int rightViewTitleResId) {
		this.mRightViewTitleResId = rightViewTitleResId;
	}

	/**
	 * Used as the avatar header for CONVERSATION items in setImage.
	 */
	public void setPafHeader(String pafHeader) {
		this.mPafHeader = pafHeader;
	}

	public String getPafHeader() {
		return mPafHeader;
	}

	public String getLineId() {
		return mLineId;
	}

	/**
	 * Used as the avatar header for CALL_LOG and MEETING_LOG items in setImage.
	 */
	public void setLineId(String lineId) {
		this.mLineId = lineId;
	}

	/**
	 * The icon and description must be set as a pair, because onBeforeExpand applies both to the
	 * same action view.
	 */
	public void setAction1ResId(@DrawableRes int action1IconResId, @StringRes int contentDescription1ResId) {
		this.mAction1IconResId = action1IconResId;
		this.mContentDescription1ResId = contentDescription1ResId;
	}

	public void setAction2ResId(@DrawableRes int action2IconResId, @StringRes int contentDescription2ResId) {
		this.mAction2IconResId = action2IconResId;
		this.mContentDescription2ResId = contentDescription2ResId;
	}

	public void setAction3ResId(@DrawableRes int action3IconResId, @StringRes int contentDescription3ResId) {
		this.mAction3IconResId = action3IconResId;
		this.mContentDescription3ResId = contentDescription3ResId;
	}

	private boolean areExpandableActionsEnabled() {
		return mAreExpandableActionsEnabled;
	}

	public void setAreExpandableActionsEnabled(boolean areExpandableActionsEnabled) {
		this.mAreExpandableActionsEnabled = areExpandableActionsEnabled;
	}

	/**
	 * Does nothing when no holder is bound. toggleActionsContainer is called only while the item
	 * reports itself expanded, so calling this on a collapsed row has no effect.
	 */
	public void collapseItem() {
		if (getViewHolder() != null) {
			BaseItemViewHolder vh = (BaseItemViewHolder) getViewHolder();
			if (isExpanded()) {
				vh.toggleActionsContainer();
			}
		}
	}

	/**
	 * Both swipe helpers do nothing while no view holder is bound to this item.
	 */
	public void swipeItemLeft() {
		if (getViewHolder() != null) {
			((BaseItemViewHolder) getViewHolder()).activateLeftSwipeAction();
		}
	}

	public void swipeItemRight() {
		if (getViewHolder() != null) {
			((BaseItemViewHolder) getViewHolder()).activateRightSwipeAction();
		}
	}

    /**
     * Callers must only use this while the item is bound, since it goes straight to the view
     * holder's badge.
     */
    public void setUnreadIconVisibility(int visibility) {
        ((BaseItemViewHolder) getViewHolder()).getUnreadStatusBadge().setVisibility(visibility);
    }

	@Override
	public BaseItemViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		// The holder gets this item so it can call back into it, for example for clicks and
		// swipes.
		return new BaseItemViewHolder(view, adapter, this);
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, BaseItemViewHolder holder, int position, List payloads) {
		super.bindViewHolder(adapter, holder, position, payloads);
		// In the calls and feed adapters only the adapter's currently expanded item keeps its
		// expansion. If item "B" is expanded and row "A" binds into a reused holder, A collapses.
		// If the expanded item is not a BaseListItem, nothing is collapsed. In any other adapter
		// every bound row collapses.
		if (adapter instanceof CallsAdapter) {
			AbstractFlexibleItem lastExpanded = ((CallsAdapter) adapter).getCurrentlyExpandedItem();
			if (lastExpanded instanceof BaseListItem) {
				String lastExpandedItemId = ((BaseListItem) lastExpanded).getId();
				FileLogUtils.d(TAG, "bindViewHolder() found currently expanded item ID=" + lastExpandedItemId + ", dataId=" + getDataId());
				if (!getId().equals(lastExpandedItemId)) {
					collapseItem();
				}
			}
		} else if (adapter instanceof FeedAdapter) {
			AbstractFlexibleItem lastExpanded = ((FeedAdapter) adapter).getCurrentlyExpandedItem();
			if (lastExpanded instanceof BaseListItem) {
				String lastExpandedItemId = ((BaseListItem) lastExpanded).getId();
				FileLogUtils.d(TAG, "bindViewHolder() found currently expanded item ID=" + lastExpandedItemId + ", dataId=" + getDataId());
				if (!getId().equals(lastExpandedItemId)) {
					collapseItem();
				}
			}
		} else {
			collapseItem();
		}

		Context context = holder.itemView.getContext();

		// Reset on every bind, because holders are reused and may still carry another row's
		// selection description.
		holder.setDescriptionForSelectionView(context.getResources().getString(R.string.un_selected));

		// Sets the swipe labels, colours and the enabled state of actions 1 and 2 before the rest
		// of the row is filled.
		setUiForPrivateNoOrMixedTypeCallLog(holder, context);

		setupViewHolder(adapter, holder, position);

		// INVISIBLE rather than GONE keeps the badge's space, so the title does not shift between
		// read and unread rows.
		holder.getUnreadStatusBadge().setVisibility(isNew() ? View.VISIBLE : View.INVISIBLE);

		// Example: with endDate -1 and date 5000 the timestamp comes from 5000. The formatted
		// string is also kept for the content description.
		String date = "";
		if (getEndDate() > 0) {
			date = DateUtils.Date.getListTimeStampAlt(context, getEndDate()).toString();
			holder.getDetail1Text().setText(date);
		} else {
			date = DateUtils.Date.getListTimeStampAlt(context, getDate()).toString();
			holder.getDetail1Text().setText(date);
		}

		// The title and subtitle return the text actually shown, and setContentDescription reuses
		// it.
		String title = setTitle(adapter, holder, position);

		String subtitle = setSubtitle(adapter, holder);

		String status = setStatus(holder);

		setContentDescription(holder, date, title, subtitle, status);

		setImage(holder);

            // The listener looks up whichever holder is bound to this item at click time, and
            // drops the click if none is bound.
            BaseListItem listItem = this;
            holder.itemView.setOnClickListener(view -> {
            FileLogUtils.d(TAG, "Consuming BaseListItem's click event -> view is " + view + ", getViewHolder() is " + listItem.getViewHolder());
			if (listItem.getViewHolder() != null) listItem.getViewHolder().onClick(view);
		});
	}

	private void setupViewHolder(FlexibleAdapter<AbstractModelItem<BaseItemViewHolder>> adapter, BaseItemViewHolder holder, int position) {
		// Notified only when the position is inside the adapter's range. The item passed is the
		// one the adapter holds at that position, cast to BaseListItem.
		if (mOnBindListener != null && adapter.getItemCount() > position) {
			mOnBindListener.onUpdateItemPosition(getDbPosition(), position, (BaseListItem) adapter.getItem(position));
		}

		holder.setExpandableActionsEnabled(areExpandableActionsEnabled());

		// The selection marker is shown only for positions the adapter marks as selected, and is
		// GONE otherwise.
		if (holder.getSelectedView() != null) {
			holder.getSelectedView().setVisibility(adapter.isSelected(position) ? View.VISIBLE : View.GONE);
		}
	}

	private void setImage(@NonNull BaseItemViewHolder holder) {
		Context context = holder.itemView.getContext();
		if (holder.getImage() != null) {
			// A non-empty image URL wins. Otherwise the avatar is built from participants and
			// groups, with a header chosen by data type: the PAF header for conversations, the
			// line id for call and meeting logs, and null for any other type.
			if (!TextUtils.isEmpty(getImageUrl())) {
				ImageUtils.setAvatar(holder.getImage(), getImageUrl(), null);
			} else {
				String pafHeader = null;
				switch (getDataType()) {
					case CONVERSATION:
						pafHeader = getPafHeader();
						break;
					case CALL_LOG:
					case MEETING_LOG:
						pafHeader = getLineId();
						break;
				}
				ImageUtils.setAvatar(context, holder.getImage(), getParticipantList(), getGroupList(), true, pafHeader);
			}

			// The avatar's description announces the swipe actions, even when it was loaded from a
			// URL.
			setDescription(context, holder.getImage());
		}
	}

    private void setDescription(@NonNull Context context, @NonNull ImageView view) {
        String delete = context.getString(R.string.swipe_action_delete), action;
        // Conversations offer a call on swipe and every other type offers a message. Delete is
        // always the second argument of the swipe_action format string.
        switch (getDataType()) {
            case CONVERSATION:
                action = context.getString(R.string.swipe_action_call);
                break;
            default:
                action = context.getString(R.string.swipe_action_message);
        }

        view.setContentDescription(context.getString(R.string.swipe_action, action, delete));
    }

	private String setTitle(FlexibleAdapter<AbstractFlexibleItem<BaseItemViewHolder>> adapter, BaseItemViewHolder holder, int position) {
		// The position is stored as the view's tag, so later code can tell which row the title
		// belongs to.
		holder.getTitleView().setTag(position);
		// Conversations with a stored title show it with the search filter highlighted. Otherwise
		// the title is built from the participants.
		if (mDataType == DataType.CONVERSATION
			  && !TextUtils.isEmpty(getTitle())) {
			// Highlight the search filter string on the title
			holder.getTitleView().setHighlightText(adapter.getFilter(String.class));
			holder.getTitleView().setText(getTitle());
		} else {
			List<Participant> participants = getParticipantList();
			// The flag passed to formatGroupSubject is true only for non-conversation rows whose
			// only participant is not the user's own line. For example, a call log with just the
			// own line passes false.
			boolean isOwnLineOnly = participants.size() == 1 && participants.get(0).isOwnLine();
			TextViewUtils.formatGroupSubject(holder.getTitleView(), participants, getDataType() != DataType.CONVERSATION && !isOwnLineOnly, getGroupCount(), adapter.getFilter(String.class));
		}

		holder.getTitleView().setTypeface(null, isNew() ? Typeface.BOLD : Typeface.NORMAL);

		// Returns the text as rendered, which can differ from getTitle() when the title was built
		// from participants.
		return holder.getTitleView().getText().toString();
	}

    private String setSubtitle(FlexibleAdapter<AbstractFlexibleItem<BaseItemViewHolder>> adapter, BaseItemViewHolder holder) {
        String durationText = DateUtils.getDurationFromMilliseconds("mm:ss", getDuration());
        // The duration, formatted with the "mm:ss" pattern, is added after a space only when it is
        // positive. A zero-length item shows the plain subtitle.
        String subtitle = (getDuration() > 0) ? getSubtitle() + " " + durationText : getSubtitle();
        Context context = holder.itemView.getContext();

        // Transform pertinent text to Emoticons, only if at least one is present
        if (EmojiUtils.emojisCount(subtitle) > 0) {
            try {
                EmoticonConverter.convertEmoticons(holder.getSubtitle(), subtitle, adapter.getFilter(String.class),
                        true, false);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "setSubtitle(): Emoticon converter exception: " + e.getMessage());
            }
        } else {
            // truncate to 25 char msg length
            String truncatedMessage = Utils.get25CharactersTruncation(subtitle);
            // A null text (a fax has none) empties the subtitle: a reused row kept another item's text.
            holder.getSubtitle().setText(truncatedMessage);
            // Highlighting runs only when a search filter is set, and it works on the truncated
            // text actually shown.
            if (truncatedMessage != null) {
                if (!TextUtils.isEmpty(adapter.getFilter(String.class))) {
                    ColorUtils.highlightText(holder.getSubtitle(), truncatedMessage, adapter.getFilter(String.class), false);
                }
            }
        }

        // The icon loads asynchronously at a square size taken from dimensions, is tinted with the
        // brand subtitle colour, and sits left of the subtitle text. With no icon the drawables
        // are cleared, so a reused row does not keep another item's icon.
        if (getAttachmentTypeIconResId() != 0) {
            int dimension = context.getResources().getDimensionPixelSize(R.dimen.base_list_item_attachment_type_icon_size);
            Glide.with(context).asDrawable().load(getAttachmentTypeIconResId()).apply(new RequestOptions().fitCenter()).into(new SimpleTarget<Drawable>(dimension, dimension) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    resource.setTint(BrandTheme.getInstance().getBladeSubtitleTxtIcons());
                    holder.getSubtitle().setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                    holder.getSubtitle().setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.base_list_item_attachment_type_icon_padding));
                    holder.getSubtitle().setGravity(Gravity.CENTER_VERTICAL);
                }
            });
        } else {
            holder.getSubtitle().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Returns the full subtitle including the duration, not the truncated text, for the
        // content description.
        return subtitle;
    }

	@NonNull
	private String setStatus(BaseItemViewHolder holder) {
		String status = "";
		Context context = holder.itemView.getContext();
		if (getStatusIconResId() > 0) {
			holder.getStatusIcon().setVisibility(View.VISIBLE);
			Glide.with(context).asDrawable().load(getStatusIconResId()).into(holder.getStatusIcon());

			if (getStatusIconResId() == R.drawable.ic_call_missed_black_24dp) {
				status = context.getString(R.string.missed_call);
			} else if (getStatusIconResId() == R.drawable.ic_call_outgoing_black_24dp) {
				status = context.getString(R.string.outgoing_call);
			} else if (getStatusIconResId() == R.drawable.ic_call_incoming_black_24dp) {
				status = context.getString(R.string.incoming_call);
			} else {
				status = context.getString(R.string.voicemail);
			}
		} else {
			holder.getStatusIcon().setVisibility(View.GONE);
		}
		return status;
	}

	/**
	 * @param holder
	 * @param date
	 * @param title        could be a name or a phone number if the name was not resolved
	 * @param subtitle     subtitle text, with the duration appended when there is one
	 * @param statusIcon   description of the missed/outgoing/incoming/voicemail status icon
	 */
	private void setContentDescription(BaseItemViewHolder holder, String date, String title, String subtitle, String statusIcon) {
		// title could be a phone number
		if (NumberUtils.getInstance().isValidPhoneNumber(title) ||
		  NumberUtils.getInstance().isValidPhoneNumberSpecialCharacters(title)) {
			// A title that passes either phone number check is replaced by the form NumberUtils
			// builds for content descriptions.
			title = NumberUtils.getInstance().getPhoneNumberAsContentDescriptor(title);
		}
		// Example: a new conversation with title "Ann", subtitle "Hi" and date "10:00" reads
		// "unread message Ann Hi 10:00". Data types other than these four leave the row's
		// description as it was.
		if (getDataType() == DataType.CONVERSATION) {
			String messageStatus = isNew() ? "unread " : "";

			holder.itemView.setContentDescription(messageStatus + "message " + title + " " + subtitle + " " + date);
		} else if (getDataType() == DataType.MEETING_LOG) {
			String callStatus = isNew() ? "unread " : "";

			holder.itemView.setContentDescription(callStatus + "Group call " + title + " " + subtitle + " " + date);
		} else if (getDataType() == DataType.CALL_LOG || getDataType() == DataType.VOICEMAIL) {
			String callStatus = isNew() ? "unread " : "";

			holder.itemView.setContentDescription(callStatus + statusIcon + " " + title + " " + subtitle + " " + date);
		}
	}

	@Override
	public boolean filter(String constraint) {
		// If there is no stored title and the row is bound, the rendered title text is matched
		// instead.
		String name = getTitle();
		if (TextUtils.isEmpty(name) && getViewHolder() != null) {
			name = ((BaseItemViewHolder) getViewHolder()).getTitleView().getText().toString();
		}

		// The constraint goes through ColorUtils.buildPattern. An empty result matches nothing, so
		// the method returns false.
		String realConstraint = ColorUtils.buildPattern(constraint);
		if (!TextUtils.isEmpty(realConstraint)) {
			Pattern pattern = Pattern.compile(realConstraint, Pattern.CASE_INSENSITIVE);

			Matcher titleMatcher = TextUtils.isEmpty(name) ? null : pattern.matcher(name);
			Matcher subtitleMatcher = TextUtils.isEmpty(getSubtitle()) ? null : pattern.matcher(getSubtitle());

			// The match is case-insensitive and can occur anywhere: a compiled pattern "an" finds
			// "JoANna". The title is tried first, then the subtitle, then the participants.
			return (titleMatcher != null && titleMatcher.find()) ||
			  (subtitleMatcher != null && subtitleMatcher.find()) ||
			  matchParticipants(pattern);
		} else {
			return false;
		}
	}

	/**
	 * Participants on the user's own line are skipped, so the user's own name or URI never
	 * matches. For every other participant the display name is tried before the URI.
	 */
	private boolean matchParticipants(Pattern pattern) {
		if (getParticipantList() == null) {
			return false;
		}

		List<Participant> participants = Collections.synchronizedList(getParticipantList());

		for (Participant participant : participants) {
			if (participant.isOwnLine()) continue;
			if (!TextUtils.isEmpty(participant.getDisplayName())) {
				if (pattern.matcher(participant.getDisplayName()).find()) {
					return true;
				}
			}
			if (!TextUtils.isEmpty(participant.getUri())) {
				if (pattern.matcher(participant.getUri()).find()) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Needs a bound view holder, since it reads the holder's context. Action views missing from
	 * the layout are skipped individually.
	 */
	public void onBeforeExpand() {
            BaseItemViewHolder holder = (BaseItemViewHolder) getViewHolder();
		Context context = holder.itemView.getContext();
		if (areExpandableActionsEnabled()) {
			if (holder.getAction1() != null) {
				holder.getAction1().setImageResource(mAction1IconResId);
				holder.getAction1().setContentDescription(context.getString(mContentDescription1ResId));
			}

			if (holder.getAction2() != null) {
				holder.getAction2().setImageResource(mAction2IconResId);
				holder.getAction2().setContentDescription(context.getString(mContentDescription2ResId));
			}

			if (holder.getAction3() != null) {
				holder.getAction3().setImageResource(mAction3IconResId);
				holder.getAction3().setContentDescription(context.getString(mContentDescription3ResId));
			}
		}
	}

	private void setUiForPrivateNoOrMixedTypeCallLog(BaseItemViewHolder holder, Context context) {
		// Needs the first two action views and both swipe labels. If any of them is missing,
		// nothing is changed.
		if (holder.getAction1() == null || holder.getAction2() == null
				|| holder.getLeftView() == null || holder.getRightView() == null) {
			return;
		}

		// A single anonymous participant greys out and disables actions 1 and 2, and labels both
		// swipe sides "no number". Otherwise both actions are re-enabled, because a reused holder
		// may have been disabled.
		if (getParticipantList() != null && getParticipantList().size() == 1 &&
		  Utils.isAnonymousUri(getParticipantList().get(0).getUri())) {
			holder.getAction1().setEnabled(false);
			holder.getAction1().setColorFilter(ContextCompat.getColor(context, R.color.light_text_quaternary));
			holder.getAction2().setEnabled(false);
			holder.getAction2().setColorFilter(ContextCompat.getColor(context, R.color.light_text_quaternary));
			holder.getRightView().setText(R.string.no_number);
			holder.getLeftView().setText(R.string.no_number);
		} else {
			holder.getAction1().setEnabled(true);
			holder.getAction1().setColorFilter(ContextCompat.getColor(context, R.color.black));
			holder.getAction2().setEnabled(true);
			holder.getAction2().setColorFilter(ContextCompat.getColor(context, R.color.black));
			holder.getRightView().setText(R.string.delete);
			if (getDataType() == DataType.CONVERSATION) {
				holder.getLeftView().setText(R.string.item_call);
			} else {
				holder.getLeftView().setText(R.string.message);
			}
		}

		// The order matters: this second block overrides action 1's state from the first block. A
		// mixed-member meeting log disables action 1 again. The anonymous check here looks only at
		// the first participant, whatever the count.
		if (getDataType() == DataType.MEETING_LOG && Utils.isMixedMemberType(getParticipantList())) {
			holder.getLeftView().setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_right_background));
			holder.getRightView().setBackgroundColor(ContextCompat.getColor(context, R.color.reject_btn_color));
			holder.getAction1().setEnabled(false);
			holder.getAction1().setColorFilter(ContextCompat.getColor(context, R.color.light_text_quaternary));
		} else if (!getParticipantList().isEmpty() && Utils.isAnonymousUri(getParticipantList().get(0).getUri())) {
			holder.getLeftView().setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_right_background));
			holder.getRightView().setBackgroundColor(ContextCompat.getColor(context, R.color.reject_btn_color));
		} else {
			holder.getAction1().setEnabled(true);
			holder.getAction1().setColorFilter(ContextCompat.getColor(context, R.color.black));
			if (getDataType() == DataType.CONVERSATION) {
				holder.getLeftView().setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_left_background));

			} else {
				holder.getLeftView().setBackgroundColor(ContextCompat.getColor(context, R.color.swipe_right_background));
			}
			holder.getRightView().setBackgroundColor(ContextCompat.getColor(context, R.color.reject_btn_color));
		}
	}

	/**
	 * Reads the stored list directly. It returns -1 when the list is unset or empty, or when the
	 * position is at or beyond its size; the last case is also logged.
	 */
	public long getParticipantId(int position) {
		if (mParticipantList != null && !mParticipantList.isEmpty()) {
			if (position < mParticipantList.size()) {
				return mParticipantList.get(position).getId();
			} else {
				FileLogUtils.d(TAG, "getParticipantId(): index out of bounds: position: " + position + ", size: " + mParticipantList.size());
			}
		}
		return -1;
	}

	/**
	 * Returns 0 whenever no direct participant list was set, without looking at groups. Otherwise
	 * group members are counted too.
	 */
	public int getParticipantCount(boolean ignoreOwnParticipant) {
		if (mParticipantList != null) {
			return getParticipantList(ignoreOwnParticipant).size();
		}
		return 0;
	}

	/**
	 * Builds a new list with group members first, then direct participants, leaving out own-line
	 * entries when asked. Duplicates are not removed: with a two-member group holding the own line
	 * plus one direct participant, ignoreOwnLine=true gives 2.
	 */
	public List<Participant> getParticipantList(boolean ignoreOwnLine) {
		List<Participant> result = new ArrayList<>();

		if (getGroupList() != null) {
			extractParticipantsFromGroup(ignoreOwnLine, result);
		}

		if (getParticipantList() == null) {
			return result;
		}

		for (Participant participant : getParticipantList()) {
			if ( participant.isOwnLine()) {
				if ( !ignoreOwnLine) {
					result.add(participant);
				}
			} else {
				result.add(participant);
			}
		}

		return result;
	}

	/**
	 * Besides collecting members, this stamps each member with its group's id parsed as a long. A
	 * non-numeric id throws inside the try, so that member's group id is not set and the member is
	 * still added.
	 */
	private void extractParticipantsFromGroup(boolean ignoreOwnLine, List<Participant> result) {
		for (Group group : getGroupList()) {
			for (Participant groupMember : group.getGroupMembers()) {
				try {
					groupMember.setGroupId(Long.parseLong(group.getId()));
				} catch (Exception e) {
				}
				if (groupMember.isOwnLine()) {
					if ( !ignoreOwnLine) {
						result.add(groupMember);
					}
				} else {
					result.add(groupMember);
				}
			}
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.base_list_item;
	}

	/**
	 * Implemented by the owner of the list, which receives the item's database position and its
	 * new adapter position on each bind.
	 */
	public interface OnBindListener {
		void onUpdateItemPosition(int oldItemChatId, int newItemPosition, BaseListItem newItem);
	}
}

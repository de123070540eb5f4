/*
 * Holds one voicemail's details (contact, name, number, label, file, date, duration, new flag,
 * ids) as a FlexibleAdapter list item and renders them into a swipeable row. createViewHolder
 * builds the inner ViewHolder, and bindViewHolder copies the fields into its views, wires the
 * selection checkbox and remembers that holder. The holder routes clicks, long clicks and a full
 * swipe to the item's OnItemActionListener with the adapter position, and ignores taps while the
 * row is swiped open. filter serves adapter search over name and number. Selection mode lives on
 * the item, so showCheckbox and later binds show the same state.
 */
package com.norlerel.ucc.voicemail.ui.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class VoicemailItem extends AbstractModelItem<VoicemailItem.ViewHolder>
        implements IFilterable<String>, Serializable {

    private static final String TAG = "VoicemailItem";
    /**
     * Read on every bind to show or hide the checkbox, so the state survives row recycling.
     */
    private boolean mIsInSelectionMode = false;
    /**
     * Last holder this item bound. It may since have been rebound to another item, which is why
     * showCheckbox compares its mBoundItem with this.
     */
    private ViewHolder mViewHolder;
    private OnItemActionListener mItemActionListener;
    /**
     * Read by the ViewHolder constructor, so it only affects holders created after it is set.
     */
    private ScrollAnimatorType mScrollAnimatorType;

    private long mContactId;
    private String mPhotoUri;
    private String mName;
    private String mPhoneLabel;
    private String mNumber;
    private String mFilePath;
    private long mDate;
    /**
     * Milliseconds, as handed to the duration formatter in bindViewHolder.
     */
    private long mDuration;
    private boolean mIsNew;
    private long mParticipantId;
    private String mObjectId;

    /**
     * Adapter-level drag and swipe are turned off; row swiping is done by the SwipeLayout inside
     * the holder instead.
     */
    public VoicemailItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    protected long getContactId() {
        return mContactId;
    }

    @Override
    public void setContactId(long id) {
        mContactId = id;
    }

    private String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String uri){
        mPhotoUri = uri;
    }

    private String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    private String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    private String getPhoneLabel() {
        return mPhoneLabel;
    }

    public void setPhoneLabel(String phoneLabel) {
        mPhoneLabel = phoneLabel;
    }

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public void setFilePath(String path) {
        mFilePath = path;
    }

    private long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    private long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public void setIsNew(boolean isNew) {
        mIsNew = isNew;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public long getParticipantId() {
        return mParticipantId;
    }

    public void setParticipantId(long participantId) {
        mParticipantId = participantId;
    }

    /**
     * Stores selection mode so later binds apply it. Only the holder bound most recently is
     * updated now, if it still shows this item; other rows pick up the mode on their next bind.
     */
    public void showCheckbox(boolean show) {
        mIsInSelectionMode = show;
        if (mViewHolder != null && mViewHolder.mBoundItem == this && mViewHolder.getCheckBox() != null)
            mViewHolder.getCheckBox().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        Context context = holder.itemView.getContext();
        // Both links are needed: the item points at the holder and the holder points back at the
        // item, so showCheckbox can tell whether the holder still shows this item.
        mViewHolder = holder;
        holder.mBoundItem = this;

        // Resets any binding
        mViewHolder.mSwipeLayout.reset();

        // Synchronize fields

        // Selection checkbox
        if (holder.getCheckBox() != null) {
            holder.getCheckBox().setVisibility(mIsInSelectionMode ? View.VISIBLE : View.GONE);
            // The old listener is removed before setChecked, so restoring the adapter's selection
            // state does not report a change through a listener captured for an earlier position.
            holder.getCheckBox().setOnCheckedChangeListener(null);
            holder.getCheckBox().setChecked(adapter.isSelected(position));
            // The new listener captures this bind's position and reports only toggles made after
            // binding.
            holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    if (mItemActionListener != null)
                        mItemActionListener.OnItemCheckStateChanged(position, isChecked);
                }
            });
        }

        FileLogUtils.d("VoiceMailItem", "getContactId : " + getContactId());

        // A contact id above 0 marks a known contact; the photo URI and name are passed for the
        // avatar or the initials.
        ImageUtils.setAvatar(holder.mImage, holder.mInitials, getContactId()>0, getPhotoUri(), getName());

        // When the name itself is a valid phone number, it is shown formatted as a US number;
        // otherwise the name is shown unchanged.
        if (NumberUtils.getInstance().isValidPhoneNumber(getName())) {
            holder.mTitle.setText(NumberUtils.getInstance().getFormattedUSNumber(getName()));
        } else {
            holder.mTitle.setText(getName());
        }

        holder.mSubtitle.setText(getPhoneLabel());
        holder.mIsNewText.setVisibility(isNew() ? View.VISIBLE : View.GONE);
        holder.mTimeText.setText(DateUtils.Date.getListTimeStamp(context, getDate()));
        holder.mDuration.setText(DateUtils.getDurationFromMilliseconds("mm:ss", getDuration()));
    }

    @Override
    public boolean filter(String constraint) {
        // Name and number are lower-cased and trimmed, but the constraint is used as given, so
        // only a lower-case constraint can match. For example, "lee" matches the name "Ann Lee"
        // through "ann lee". If both fields are null, the result is false.
        return (getName() != null && getName().toLowerCase().trim().contains(constraint)) ||
                (getNumber() != null && getNumber().toLowerCase().trim().contains(constraint));
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        mScrollAnimatorType = scrollAnimatorType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_voicemail;
    }

    public void setItemActionListener(OnItemActionListener callItemActionListener) {
        mItemActionListener = callItemActionListener;
    }

    @Override
    public String toString() {
        return "VoicemailItem[" + super.toString() + "]";
    }

    /**
     * An inner class, so it reads mItemActionListener and mScrollAnimatorType of the item that
     * created it, even when it is later bound to another item.
     */
    final class ViewHolder extends ItemViewHolder implements SwipeLayout.OnSwipeListener,
            View.OnClickListener, View.OnLongClickListener {

        @BindView(R.id.swipeLayout) SwipeLayout mSwipeLayout;
        @BindView(R.id.image) CornerRadiusImageView mImage;
        @BindView(R.id.initials) TextView mInitials;
        @BindView(R.id.title) TextView mTitle;
        @BindView(R.id.subtitle) TextView mSubtitle;
        @BindView(R.id.newFlag) TextView mIsNewText;
        @BindView(R.id.time) TextView mTimeText;
        @BindView(R.id.duration) TextView mDuration;
        /**
         * Set by bindViewHolder to the item it currently shows.
         */
        VoicemailItem mBoundItem;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, mScrollAnimatorType);
            // Click and long click are registered on the SwipeLayout rather than on itemView, so
            // they arrive together with the swipe callbacks.
            mSwipeLayout.setSwipeEnabled(true);
            mSwipeLayout.setOnSwipeListener(this);
            mSwipeLayout.setOnClickListener(this);
            mSwipeLayout.setOnLongClickListener(this);
        }

        @Override
        public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToLeft) {
            Log.d(TAG, "onBeginSwipe");
        }

        @Override
        public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToLeft) {
            Log.d(TAG, "onSwipeClampReached");
            // Swiping a row all the way to its clamp is reported as a delete for the holder's
            // current adapter position.
            if (null != mItemActionListener) {
                mItemActionListener.onDeleteClicked(getFlexibleAdapterPosition());
            }
        }

        @Override
        public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToLeft) {
            Log.d(TAG, "onLeftStickyEdge");
        }

        @Override
        public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToLeft) {
            Log.d(TAG, "onRightStickyEdge");
        }

        @Override
        public void onClick(View v) {
            // The base handling always runs; the voicemail click is reported only when the row is
            // fully closed.
            super.onClick(v);
            if (mItemActionListener != null && !isSwipeRevealed()) {
                mItemActionListener.onVoicemailClick(getFlexibleAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's return value decides whether the long click is consumed. With no
            // listener, or with the row swiped open, the base class decides.
            if (mItemActionListener != null && !isSwipeRevealed()) {
                return mItemActionListener.onVoicemailLongClick(getFlexibleAdapterPosition());
            } else {
                return super.onLongClick(v);
            }
        }

        private boolean isSwipeRevealed() {
            // Any non-zero offset counts as revealed, even a partial swipe; a missing layout
            // counts as closed.
            return null != mSwipeLayout && mSwipeLayout.getOffset() != 0;
        }
    }

    /**
     * Every position passed is an adapter position. bindViewHolder ignores the boolean returned by
     * OnItemCheckStateChanged.
     */
    public interface OnItemActionListener {
        void onVoicemailClick(int position);

        boolean onVoicemailLongClick(int position);

        boolean OnItemCheckStateChanged(int position, boolean isChecked);

        void onDeleteClicked(int position);
    }
}

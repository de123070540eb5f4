/*
 * A FlexibleAdapter list row that shows one support ticket as an avatar, a title, a description
 * and a timestamp. It holds plain display values set through setters rather than the ticket object
 * itself. bindViewHolder copies those values into the ViewHolder and keeps that holder, so that
 * showCheckbox can change the checkbox later. The ViewHolder passes clicks, long presses and swipe
 * clamps to an OnItemActionListener as adapter positions, and filter matches search text against
 * the title and description.
 */
package com.norlerel.edison.feedback.ui.model;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class SupportTicketsItem extends AbstractModelItem<SupportTicketsItem.ViewHolder> implements IFilterable<String>, Serializable {

    private static final String TAG = "SupportTicketsItem";
    private boolean mIsNew;
    private long mDate;
    private String mPhotoUri;
    private ScrollAnimatorType mScrollAnimatorType;
    private OnItemActionListener mItemActionListener;
    private ViewHolder mViewHolder;
    private long mTicketId;
    private String mTitle;
    private String mMsgDescription;
    /**
     * Kept on the item so that a holder bound later still shows the right checkbox state.
     */
    private boolean mIsInSelectionMode = false;

    public boolean isNew() {
        return mIsNew;
    }

    public SupportTicketsItem(String id) {
        super(id);
        // The adapter's own drag and swipe handling is turned off for this row.
        setDraggable(false);
        setSwipeable(false);
    }

    private String getPhotoUri() {
        return mPhotoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.mPhotoUri = photoUri;
    }

    private long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public void setIsNew(boolean isNew) {
        this.mIsNew = isNew;
    }

    public void showCheckbox(boolean show) {
        mIsInSelectionMode = show;
        // When no holder has been bound yet, or the layout has no checkbox, only the flag changes;
        // it takes effect on the next bind.
        if (mViewHolder != null && mViewHolder.getCheckBox() != null) {
            mViewHolder.getCheckBox().setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {

        final Context context = holder.itemView.getContext();

        // A holder may be recycled from another item, so it is stored for showCheckbox and this
        // item's selection state is applied to it again.
        mViewHolder = holder;
        showCheckbox(mIsInSelectionMode);

        FileLogUtils.d(TAG, "Support TicketID : " + getTicketId());
        // ImageUtils.setAvatar fills the image view from the photo URI and is also given the title
        // view and the title text.
        ImageUtils.setAvatar(holder.mImage, holder.mTitle, false, getPhotoUri(), getTitle());

        holder.mTitle.setText(getTitle());
        holder.mMsgDescrip.setText(getDescription());
        // The stored date is formatted by DateUtils into the list timestamp text.
        holder.mTimeText.setText(DateUtils.Date.getListTimeStamp(context, getDate()));
    }

    @Override
    public boolean filter(String constraint) {
        // Title and description are lower-cased and trimmed before the contains check, while the
        // constraint is compared exactly as passed. For example, the title "  Printer Jam "
        // becomes "printer jam" and matches "jam". A null field never matches.
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint))
                || (getDescription() != null && getDescription().toLowerCase().trim().contains(constraint));
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        this.mScrollAnimatorType = scrollAnimatorType;
    }

    public void setItemActionListener(OnItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    public long getTicketId() {
        return mTicketId;
    }

    public void setTicketId(long ticketId) {
        this.mTicketId = ticketId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mMsgDescription;
    }

    public void setDescription(String aMsgDescription) {
        this.mMsgDescription = aMsgDescription;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.supporttickets;
    }

    @Override
    public String toString() {
        return "SupportTickets[" + super.toString() + "]";
    }

    final class ViewHolder extends ItemViewHolder implements SwipeLayout.OnSwipeListener, View.OnClickListener , View.OnLongClickListener {

        @BindView(R.id.imageView)
        CornerRadiusImageView mImage;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.msg_details)
        TextView mMsgDescrip;

        @BindView(R.id.time)
        TextView mTimeText;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // The scroll animator type is read when the holder is built, so setScrollAnimatorType
            // affects only holders created after it is called.
            super(view, adapter, SupportTicketsItem.this.mScrollAnimatorType);
        }

        @Override
        public void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToRight) {
            Log.d(TAG, "onBeginSwipe");
        }

        @Override
        public void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToRight) {
            Log.d(TAG, "onSwipeClampReached");
            if (mItemActionListener != null) {
                // Reaching the swipe clamp reports a delete for this row's adapter position;
                // nothing happens when no listener is set.
                mItemActionListener.onDeleteClicked(getFlexibleAdapterPosition());
            }
        }

        @Override
        public void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            Log.d(TAG, "onLeftStickyEdge");
        }

        @Override
        public void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToRight) {
            Log.d(TAG, "onRightStickyEdge");
        }

        @Override
        public void onClick(View view) {
            // The base click handling runs before the listener is told about the click.
            super.onClick(view);

            if (mItemActionListener != null) {
                mItemActionListener.onItemClicked(getFlexibleAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mItemActionListener != null) {
                // The listener's return value decides whether the long press is consumed; without
                // a listener the base class decides.
                return mItemActionListener.onLongPressedClicked(getFlexibleAdapterPosition());
            }
            return super.onLongClick(view);
        }
    }


    /**
     * Every callback receives the row's position as given by getFlexibleAdapterPosition.
     */
    public interface OnItemActionListener {
        void onItemClicked(int position);

        boolean onLongPressedClicked(int position);

        void onDeleteClicked(int position);
    }
}

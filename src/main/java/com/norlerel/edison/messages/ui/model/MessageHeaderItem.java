/*
 * Models a non-draggable, non-swipeable header row that shows a title and also stores a date. Two
 * headers are equal exactly when their titles are equal. The ViewHolder reads the item's scroll
 * animator type when it is built, so setScrollAnimatorType must be called before view holders are
 * created or the holder gets null.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;

import java.util.List;
import java.util.Objects;

public class MessageHeaderItem extends AbstractHeaderItem<MessageHeaderItem.ViewHolder> {
    private AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;
    private long mDate;
    private String mTitle;

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    private String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType type) {
        this.mScrollAnimatorType = type;
    }

    public MessageHeaderItem() {
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MessageHeaderItem)) return false;
        MessageHeaderItem headerView = (MessageHeaderItem) obj;
        // The first part is true only when both titles are null or both are non-null, and
        // Objects.equals already requires that, so this matches on the title alone: two headers
        // titled "Today" are equal even if their dates differ.
        return (this.getTitle() != null && headerView.getTitle() != null || this.getTitle() == null && headerView.getTitle() == null) && Objects.equals(this.getTitle(), headerView.getTitle());
    }

    @Override
    public int hashCode() {
        // Hashes only the title, matching equals, and a null title hashes to 0.
        return mTitle != null ? mTitle.hashCode() : 0;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        holder.mTitle.setText(getTitle());
        // The listener returns false, so a long press on the title is not consumed.
        holder.mTitle.setOnLongClickListener((View v) -> false);
    }

    @Override
    @NonNull
    public String toString() {
        return "MessageHeaderItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_header;
    }

    final class ViewHolder extends ItemViewHolder {
        @BindView(R.id.title)
        TextView mTitle;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // A null scroll animator type is passed if setScrollAnimatorType was not called before
            // this holder was built.
            super(view, adapter, MessageHeaderItem.this.mScrollAnimatorType);
            // Fills mTitle from this view after the superclass constructor has run.
            ButterKnife.bind(this, view);
        }
    }

}

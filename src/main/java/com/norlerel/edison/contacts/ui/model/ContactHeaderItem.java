/*
 * A FlexibleAdapter section header that shows one title string and cannot be dragged or swiped.
 * Its identity is the id given at construction: equals and hashCode look only at that id, so two
 * headers with the same id but different titles are equal. Passing a Context selects the
 * search-header layout, and without one the plain header layout is used. The inner ViewHolder
 * reads mScrollAnimatorType when it is constructed, so setScrollAnimatorType must run before the
 * adapter creates holders for this item.
 */
package com.norlerel.edison.contacts.ui.model;

import android.content.Context;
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

public class ContactHeaderItem extends AbstractHeaderItem<ContactHeaderItem.ViewHolder> {
    private String mId;
    private String mTitle;
    private AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;
    /**
     * Only tested for null, by getLayoutRes, to choose between the two header layouts.
     */
    private Context mContext = null;

    private String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType scrollAnimatorType) {
        this.mScrollAnimatorType = scrollAnimatorType;
    }

    public ContactHeaderItem(String id) {
        this.mId = id;
        setHidden(false);
        setDraggable(false);
        setSwipeable(false);
    }

    public ContactHeaderItem(Context context, String id) {
        this.mContext = context;
        this.mId = id;
        setHidden(false);
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public boolean equals(Object inObject) {
        if (inObject instanceof ContactHeaderItem) {
            ContactHeaderItem ins = (ContactHeaderItem) inObject;
            // The id must be non-null, since both equals and hashCode dereference it.
            return this.getId().equals(ins.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    @Override
    public int getLayoutRes() {
        if (mContext != null) {
            return R.layout.item_contact_search_header;
        } else {
            return R.layout.item_contact_header;
        }
    }

    @Override
    public ContactHeaderItem.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ContactHeaderItem.ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ContactHeaderItem.ViewHolder holder, int position, List payloads) {
        // Runs on every bind, so a recycled holder always takes this header's title. A null title
        // leaves the TextView empty.
        holder.mTitle.setText(getTitle());
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactHeaderItem[" + getTitle() + "]";
    }

    final class ViewHolder extends ItemViewHolder {
        @BindView(R.id.title)
        TextView mTitle;

        /**
         * An inner class, so it passes the outer item's current scroll animator type to
         * ItemViewHolder. ButterKnife.bind then fills mTitle through the generated binding.
         */
        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, mScrollAnimatorType);
            ButterKnife.bind(this, view);
        }
    }
}

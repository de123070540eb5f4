/*
 * Holds the display and lookup data for one row of a FlexibleAdapter list. Identity comes from the
 * string id alone, so two items with the same id are equal whatever their other fields hold.
 * Click, release and view-change listeners are stored per item. bindViewHolder records the holder
 * that last bound the item and hooks a layout listener on its content view, which passes
 * bottom-edge changes to the view-change listener. A static weak map keeps at most one such layout
 * listener per content view across rebinds, and isExpanded reads the last bound holder, so it
 * reports false before any bind.
 */
package com.norlerel.ucc.ui.models;

import android.view.View;

import com.norlerel.edison.core.model.BaseItemViewHolder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractModelItem<VH extends FlexibleViewHolder> extends AbstractFlexibleItem<VH> implements Serializable {

    private static final long serialVersionUID = -6882745111884490060L;

    private final String id;
    private Long dataId;
    private Long attachmentId;
    private String uri;
    private String imageUrl;
    private long contactId;
    private String filePath;
    /**
     * Stays -1 until setDbPosition is called, so -1 means no database position was assigned.
     */
    private int dbPosition = -1;
    private String title;
    private String subtitle;
    private boolean isActive;
    private String groupMembersCount;
    private int optionIcon;

    private OnClickListener mOnClickListener;
    private onItemReleasedListener onItemReleasedListener;

    private OnViewChangeListener mOnViewChangeListener;

    private ScrollAnimatorType mScrollAnimatorType;

    private FlexibleViewHolder mViewHolder;

    /**
     * Maps each bound content view to the layout listener this class last attached to it, so a
     * rebind can detach that listener first; weak keys let entries go once a view is no longer
     * referenced.
     */
    private static final Map<View, View.OnLayoutChangeListener> sLayoutListeners = new WeakHashMap<>();

    protected AbstractModelItem(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        // The check is against the raw base type, so items of two different subclasses that share
        // an id compare equal.
        if (obj instanceof AbstractModelItem<?>) {
            AbstractModelItem<?> inst = (AbstractModelItem<?>) obj;
            return id.equals(inst.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the id, with 0 for a null id.
        return id != null ? id.hashCode() : 0;
    }

    public String getId() {
        return id;
    }

    public int getDbPosition() {
        return dbPosition;
    }

    public void setDbPosition(int dbPosition) {
        this.dbPosition = dbPosition;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(Long attachmentId) {
        this.attachmentId = attachmentId;
    }

    protected String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    protected String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    protected long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroupMembersCount(String count) {
        this.groupMembersCount = count;
    }

    public String getGroupMembersCount() {
        return groupMembersCount;
    }

    /**
     * Reads the same field as getSubtitle, so setSubTitleGroup and setSubtitle overwrite each
     * other.
     */
    public String getSubTitleGroup() {
        return subtitle;
    }

    public void setSubTitleGroup(String val) {
        subtitle = val;
    }

    protected int getIcon() {
        return optionIcon;
    }

    public void setIcon(int option) {
        optionIcon = option;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String content) {
        subtitle = content;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean flag) {
        isActive = flag;
    }

    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public onItemReleasedListener getItemReleaseListener() {
        return onItemReleasedListener;
    }

    /**
     * Takes any object but stores it only if it implements OnClickListener; any other object is
     * ignored and the earlier listener is kept.
     */
    public void addListener(Object listener) {
        if (listener instanceof OnClickListener) {
            mOnClickListener = (OnClickListener) listener;
        }
    }

    public void addReleaseListener(Object listener) {
        if (listener instanceof onItemReleasedListener) {
            onItemReleasedListener = (onItemReleasedListener) listener;
        }
    }

    private OnViewChangeListener getOnViewChangeListener() {
        return mOnViewChangeListener;
    }

    public void addViewChangeListener(Object listener) {
        if (listener instanceof OnViewChangeListener) {
            mOnViewChangeListener = (OnViewChangeListener) listener;
        }
    }

    public ScrollAnimatorType getScrollAnimatorType() {
        return mScrollAnimatorType;
    }

    public void setScrollAnimatorType(ScrollAnimatorType type) {
        mScrollAnimatorType = type;
    }

    private void setViewHolder(FlexibleViewHolder holder) {
        mViewHolder = holder;
    }

    protected FlexibleViewHolder getViewHolder() {
        return mViewHolder;
    }

    public boolean isExpanded() {
        // Only BaseItemViewHolder has an actions container; any other holder type, or no bound
        // holder yet, gives false.
        if (getViewHolder() instanceof BaseItemViewHolder) {
            BaseItemViewHolder viewHolder = (BaseItemViewHolder) getViewHolder();
            if (viewHolder.getActionsContainer() != null) {
                return viewHolder.getActionsContainer().getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, VH holder, int position,
                               List<Object> payloads) {
        setViewHolder(holder);
        AbstractModelItem<?> item = this;

        View contentView = holder.getContentView();
        // Views are recycled across items, so without this removal each rebind of the same view
        // would add one more listener, and old items would keep firing with stale positions.
        View.OnLayoutChangeListener previous = sLayoutListeners.remove(contentView);
        if (previous != null) {
            contentView.removeOnLayoutChangeListener(previous);
        }
        // Captures the position at bind time and looks up the view-change listener only when a
        // layout happens, so a listener added after binding still receives events.
        View.OnLayoutChangeListener layoutListener =
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    if (item.getOnViewChangeListener() != null) {
                        item.getOnViewChangeListener().onViewChange(v, bottom, oldBottom, position);
                    }
                };
        contentView.addOnLayoutChangeListener(layoutListener);
        sLayoutListeners.put(contentView, layoutListener);
    }

    @Override
    @NotNull
    public String toString() {
        return "id=" + id;
    }

    public enum ScrollAnimatorType {
        Alpha,
        SlideInFromTop,
        SlideInFromBottom,
        SlideInTopBottom,
        SlideInFromLeft,
        SlideInFromRight,
        Scale
    }

    public interface OnClickListener {
        void onClick(View view, int position, Long pk);
    }

    public interface onItemReleasedListener {
        void onItemReleased(int position);
    }

    public interface OnViewChangeListener {
        void onViewChange(View view, int bottom, int oldBottom, int position);
    }
}

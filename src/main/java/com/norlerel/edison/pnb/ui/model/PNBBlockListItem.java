/*
 * Row model for one blocked number in a FlexibleAdapter list. It holds the fields of a block entry
 * but binds only the display name and caller number into the shared base_list_item layout. The
 * holder it creates adds nothing to BaseItemViewHolder. The adapter calls createViewHolder for new
 * views and bindViewHolder for each position shown, so all per-row text is written in
 * bindViewHolder.
 */
package com.norlerel.edison.pnb.ui.model;

import android.view.View;

import com.norlerel.edison.core.model.BaseItemViewHolder;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

/**
 * One row of the blocked-numbers list: the name and the number, swiped left to unblock.
 */
public class PNBBlockListItem extends AbstractModelItem<PNBBlockListItem.PNBBlockedListViewHolder> {

    /**
     * Only displayName and callerNumber reach the screen; the other fields are only stored and
     * read back through their accessors here.
     */
    private String displayName;
    private String callerNumber;
    private int commEventType;
    private String prefUpdatedDts;
    private int preferenceDisposition;
    private int userPrefId;

    public PNBBlockListItem(String id) {
        super(id);
        // Every row is made swipeable at construction, so the adapter allows a swipe on each item
        // of this type.
        setSwipeable(true);
    }

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getCallerNumber() { return callerNumber; }
    public void setCallerNumber(String callerNumber) { this.callerNumber = callerNumber; }
    public int getCommEventType() { return commEventType; }
    public void setCommEventType(int commEventType) { this.commEventType = commEventType; }
    public String getPrefUpdatedDts() { return prefUpdatedDts; }
    public void setPrefUpdatedDts(String prefUpdatedDts) { this.prefUpdatedDts = prefUpdatedDts; }
    public int getPreferenceDisposition() { return preferenceDisposition; }
    public void setPreferenceDisposition(int preferenceDisposition) { this.preferenceDisposition = preferenceDisposition; }
    public int getUserPrefId() { return userPrefId; }
    public void setUserPrefId(int userPrefId) { this.userPrefId = userPrefId; }

    @Override
    public int getLayoutRes() {
        return R.layout.base_list_item;
    }

    @Override
    public PNBBlockedListViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new PNBBlockedListViewHolder(view, adapter, this);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, PNBBlockedListViewHolder holder, int position, List payloads) {
        // Points the recycled holder at this item first, because the holder may have been created
        // for, and last shown, a different item.
        holder.setAbstractModelItem(this);
        holder.getTitleView().setText(displayName);
        holder.getSubtitle().setText(callerNumber);
    }

    public static class PNBBlockedListViewHolder extends BaseItemViewHolder {
        PNBBlockedListViewHolder(View view, FlexibleAdapter adapter, AbstractModelItem item) {
            super(view, adapter, item);
        }
    }
}

/*
 * Shows a group's members as one header that carries the member count, with each participant
 * attached to it as a sub-item. setData builds the list and passes it to updateDataSet; only the
 * header goes into the top-level list, and members are reached through addSubItem. A click
 * listener is taken from the constructor's listeners object when it implements
 * AbstractModelItem.OnClickListener, and is attached to every member item. A separate map from db
 * to adapter position supports reverse lookup in getDbPosition.
 */
package com.norlerel.edison.contacts.ui.adapter;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.edison.contacts.ui.model.GroupMemberHeaderItem;
import com.norlerel.edison.contacts.ui.model.GroupMemberItem;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupMembersAdapter extends FlexibleAdapter<AbstractFlexibleItem> {
    private       AbstractModelItem.OnClickListener mOnClickListener;
    /**
     * Keyed by db position, with the adapter position as value; getDbPosition searches the values.
     */
    private final SparseIntArray                  mPositions       = new SparseIntArray();


    public CreateGroupMembersAdapter(@Nullable
                                             List<AbstractFlexibleItem> items,
                                     @Nullable Object listeners) {
        super(items, listeners);

        // Otherwise mOnClickListener stays null, and member items get a null listener.
        if (listeners instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) listeners;
        }
    }

    public void setData(List<Participant> data) {
        updateDataSet(buildItemList(data), false);
    }

    @NonNull
    private List<AbstractFlexibleItem> buildItemList(List<Participant> data) {
        List<AbstractFlexibleItem> items = new ArrayList<>();

        // Null or empty data gives an empty list with no header.
        if (data != null && !data.isEmpty()) {
            int i = 0;
            // The count includes null entries, which buildItem skips: three entries with one null
            // give a header showing 3 and two members, and the positions keep the gap.
            GroupMemberHeaderItem header = buildHeaderItem(items, data.size());

            for (Participant entry : data) {
                buildItem(header, entry, i++);
            }
        }

        return items;
    }

    @NonNull
    private GroupMemberHeaderItem buildHeaderItem(@NonNull List<AbstractFlexibleItem> items, int count) {
        GroupMemberHeaderItem header = new GroupMemberHeaderItem("GroupMemberHeaderItem");
        header.setMemberCount(count);
        items.add(header);

        return header;
    }

    private void buildItem(@NonNull GroupMemberHeaderItem header, Participant entry, int position) {
        if (entry != null) {
            GroupMemberItem item = new GroupMemberItem("GroupMemberItem" + entry.getId());

            item.setDbPosition(position);
            item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
            item.addListener(mOnClickListener);

            // Ids of 0 or less leave the data id unset.
            if(entry.getId() > 0) {
                try {
                    item.setDataId(entry.getId());
                } catch (Exception ex){
                    //do nothing
                }
            }

            item.setMember(entry);

            // Members are never added to items directly; the header holds them.
            header.addSubItem(item);
        }
    }

    public void updatePositionMap(int dbPosition, int adapterPosition) {
        // Mapping the same db position again overwrites its adapter position.
        mPositions.put(dbPosition, adapterPosition);
    }

    public int getDbPosition(int adapterPosition) {
        if (mPositions != null) {
            // indexOfValue searches linearly and finds the first match in ascending key order.
            // Example: with {3 -> 7}, getDbPosition(7) returns 3, and an unmapped position returns
            // -1.
            int adapterIndex = mPositions.indexOfValue(adapterPosition);

            if (adapterIndex >= 0) {
                return mPositions.keyAt(adapterIndex);
            }
        }

        return -1;
    }
}

/*
 * Turns a list of user preference records into swipeable FlexibleAdapter items, each keyed by its
 * list index. Every item is wired to the swipe listener given to the constructor. The constructor
 * casts the listeners object to OnItemSwipeListener, so callers must pass an object implementing
 * it or the cast throws ClassCastException. setData builds the items and replaces the whole
 * dataset. resetSwipeLayout redraws one row by notifying that its position changed, so the row is
 * bound again.
 */
package com.norlerel.edison.pnb.ui.adapter;

import androidx.annotation.Nullable;

import com.norlerel.edison.pnb.ui.model.PNBBlockListItem;
import com.norlerel.edison.pnb.ui.model.PNBBlockListModel;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to display the PNB Swipe Block List
 */
public class PNBBlockListAdapter extends FlexibleAdapter<AbstractFlexibleItem> {

    /**
     * Listener handed to every item built in buildItemList; it is the same object the superclass
     * receives as its listeners.
     */
    private FlexibleAdapter.OnItemSwipeListener mOnSwipeListener;

    public PNBBlockListAdapter(@Nullable List<AbstractFlexibleItem> items, Object listeners) {
        // The true argument is FlexibleAdapter's stable-ids flag.
        super(items, listeners, true);
        mOnSwipeListener = (FlexibleAdapter.OnItemSwipeListener) listeners;
    }

    public void resetSwipeLayout(int position) {
        notifyItemChanged(position);
    }

    public void setData(List<PNBBlockListModel.UserPreference> pnbBlockListItemList) {
        // A null input leaves itemList null, and updateDataSet receives it as is; the false flag
        // asks FlexibleAdapter not to animate the replacement.
        List<AbstractFlexibleItem> itemList = null;
        if (pnbBlockListItemList != null) {
            itemList = buildItemList(pnbBlockListItemList);
        }
        updateDataSet(itemList, false);
    }

    private List<AbstractFlexibleItem> buildItemList(List<PNBBlockListModel.UserPreference> pnbBlockListItemList) {
        List<AbstractFlexibleItem> itemList = new ArrayList<AbstractFlexibleItem>();
        for (int i = 0; i < pnbBlockListItemList.size(); i++) {
            PNBBlockListModel.UserPreference pnbBlockListItem = pnbBlockListItemList.get(i);
            // The item id is the list index as text, so ids are distinct within one setData call;
            // for example, the third preference gets id "2".
            PNBBlockListItem config = new PNBBlockListItem(String.valueOf(i));
            config.setDisplayName(pnbBlockListItem.getDisplayName());
            config.setCallerNumber(pnbBlockListItem.getCallerNumber());
            config.setCommEventType(pnbBlockListItem.getCommEventType());
            config.setPrefUpdatedDts(pnbBlockListItem.getPrefUpdatedDts());
            config.setPreferenceDisposition(pnbBlockListItem.getPreferenceDisposition());
            config.setUserPrefId(pnbBlockListItem.getUserPrefId());

            // Each item receives the same listener instance captured by the constructor.
            config.addListener(mOnSwipeListener);
            itemList.add(config);
        }
        return itemList;
    }
}

/*
 * Fills a FlexibleAdapter list of support tickets from Conversation records. setData turns each
 * Conversation into rows through a fresh ViewHolderGenerator and swaps them in with updateDataSet.
 * Search text is a thin wrapper over the adapter's filter. Selection mode toggles checkboxes on
 * SupportTicketsItem rows only. The click listener comes from the three-argument constructor and
 * is passed to every generator.
 */
package com.norlerel.edison.feedback.adaptor;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.core.adapter.ViewHolderGenerator;
import com.norlerel.edison.feedback.ui.model.SupportTicketsItem;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.AnimatorAdapter;
import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class SupportTicketsAdaptor extends FlexibleAdapter<AbstractFlexibleItem>
{
    private static final String TAG = "SupportTicketsAdaptor";

    /**
     * Stays null when the one-argument constructor is used; buildItemList hands it to
     * ViewHolderGenerator.
     */
    private Context mContext = null;
    private boolean mDataValid;
    private AbstractModelItem.OnClickListener mOnClickListener;

    public SupportTicketsAdaptor(@Nullable List<AbstractFlexibleItem> items)
    {
        super(items);
    }

    public SupportTicketsAdaptor(Context context, @Nullable List<AbstractFlexibleItem> items, Object adapter) {
        // The object is given to FlexibleAdapter as its listener, and true turns on stable ids.
        super(items,adapter, true);
        mContext = context;
        // The listener is kept only if the object implements OnClickListener; otherwise it stays
        // null and null is passed to generated rows.
        if (adapter instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) adapter;
        }
    }

    public AnimatorAdapter setAnimationOnScrolling(boolean enabled) {
        return setAnimationOnForwardScrolling(enabled);
    }

    public boolean hasSearchText() {
        return hasFilter();
    }

    public String getSearchText() {
        return getFilter(String.class);
    }

    public void setSearchText(String searchText) {
        setFilter(searchText);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    public void startSelectionMode() {
        // The loop breaks at the last index, so the final row never gets a checkbox; rows that are
        // not SupportTicketsItem are skipped.
        for (int i = 0; i < getItemCount(); i++) {
            if (i != getItemCount()-1) {
                if(getItem(i) instanceof SupportTicketsItem){
                    ((SupportTicketsItem)getItem(i)).showCheckbox(true);
                }
            }else {
                break;
            }
        }
    }

    public void stopSelectionMode() {
        // Unlike startSelectionMode, this walks every current item, including the last.
        List<AbstractFlexibleItem> mCurrentItems = getCurrentItems();
        for (AbstractFlexibleItem item : mCurrentItems) {
            if(item instanceof SupportTicketsItem){
                ((SupportTicketsItem)item).showCheckbox(false);
            }
        }
    }


    public void setData(List<Conversation> ticketsList)
    {
        FileLogUtils.d(TAG, "setData()");
        updateDataSet(buildItemList(ticketsList));
    }

    private List<AbstractFlexibleItem> buildItemList(@Nullable List<Conversation> list)
    {
        LinkedList<AbstractFlexibleItem> items = new LinkedList<>();

        // A new generator is made on each rebuild with the current user line info, the click
        // listener and a true flag, and this adapter is registered on it.
        ViewHolderGenerator mViewHolderGenerator = new ViewHolderGenerator(mContext,
                Utils.getUserLineInfo(), mOnClickListener, true);
        mViewHolderGenerator.addListener(this);
        getCurrentItems();
        // A null list yields an empty item list, so setData(null) clears the rows.
        if (list != null)
        {
            // The loop walks a copy, and index counts positions in the input list: the third
            // conversation is passed index 2.
            List<Conversation> rawData = new LinkedList<>(list);

            int index = 0;
            for(Conversation rawItem : rawData)
            {
                mViewHolderGenerator.createConversationItem(items, rawItem, index, false);
                index++;
            }
        }
        return items;
    }

    public void resetSwipeLayout(int position) {
            // notifyItemChanged rebinds the row at this position, which redraws it from its bound
            // item.
            notifyItemChanged(position);
    }
}

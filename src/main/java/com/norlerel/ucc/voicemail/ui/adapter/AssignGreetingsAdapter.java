/*
 * Shows a list of Line records as LineItem rows and keeps each Line's assigned flag in step with
 * its row. setData stores the list, builds one row per line in the same order and marks the data
 * valid. A row click then copies that row's assigned state back into the Line at the same index,
 * so getItems returns the edited lines. Binding a row before setData has received a non-null list
 * throws.
 */
package com.norlerel.ucc.voicemail.ui.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.voicemail.model.Line;
import com.norlerel.ucc.voicemail.ui.model.LineItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class AssignGreetingsAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements LineItem.OnClickListener {

    /**
     * Adapter positions map one to one onto this list because buildItemList adds one row per line,
     * in list order, with no header or footer.
     */
    private List<Line>  mItems = new ArrayList<>();
    private boolean mDataValid;
    /**
     * Neither argument is stored; the adapter starts with no items and no listeners.
     */
    public AssignGreetingsAdapter(Context context, String filePathUrl) {
        super(null, null, true);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // mDataValid is true only after setData was given a non-null list.
        if (!mDataValid)
            throw new IllegalStateException("this should only be called when the cursor is valid");
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void onItemClicked(int position) {
        if (mItems != null) {
            if (getItem(position) instanceof LineItem) {
                LineItem item = (LineItem) getItem(position);
                // The row is read first because the click handler on the item is expected to have
                // already toggled its state; position 2 updates mItems.get(2).
                if (item != null && mItems.get(position) != null) {
                    mItems.get(position).setAssigned(item.isAssigned());
                }
            }
        }
    }

    public List<Line> getItems(){
        return mItems;
    }

    public void setData(List<Line> data) {
        // Passing the same list instance, such as the one from getItems, skips the rebuild.
        if (data == mItems) {
            return;
        }
        mItems = data;
        // A null list clears all rows and makes any later binding throw.
        mDataValid = data != null;
        updateDataSet(buildItemList(mItems), false);
    }


    private List<AbstractFlexibleItem> buildItemList(List<Line> items) {
        List<AbstractFlexibleItem> Items = new ArrayList<>();
        if(items != null) {
            for (Line line : items) {
                LineItem item = new LineItem("Item " + line.getTitle());
                item.setClickListener(this);
                item.setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType.Scale);
                item.setTitle(line.getTitle());
                item.setSubtitle(line.getSubtitle());
                item.setAssigned(line.isAssigned());
                item.setEnabled(line.getEnabled());
                Items.add(item);
            }
        }
        return Items;
    }

}

/*
 * A FlexibleAdapter for conversation rows. Its items are built by ViewHolderGenerator, each tagged
 * with a database position that starts at 0 on a full reload and continues on load-more. The
 * adapter registers as the generator's bind listener, so a position update stores the old position
 * on the item. Search text is the adapter's String filter. After each filter pass, the main
 * activity's current list fragment is told whether anything matched.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.core.adapter.ViewHolderGenerator;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the Messages tab: one swipeable row per conversation, numbered by its position in
 * the database so that load-more pages continue the numbering.
 */
public class ConversationListAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements BaseListItem.OnBindListener {

    private static final String TAG = "ConversationListAdapter";

    private final Context mContext;
    private final Object mListener;

    public ConversationListAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> items, Object listener) {
        // The third argument turns on stable ids in FlexibleAdapter.
        super(items, listener, true);
        mContext = context;
        mListener = listener;
    }

    public void startSelectionMode() {
    }

    public void stopSelectionMode() {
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

    public void resetSwipeLayout(int position) {
        // Rebinds the row at position by notifying a change, without changing the data.
        notifyItemChanged(position);
    }

    public void setData(List<Conversation> conversations) {
        FileLogUtils.d(TAG, "setData(): size: " + (conversations != null ? conversations.size() : 0));
        // A full reload numbers rows from 0. updateDataSet with animate false replaces every item
        // at once, and a null list empties the adapter.
        updateDataSet(buildItemList(conversations, 0), false);
    }

    private List<AbstractFlexibleItem> buildItemList(List<Conversation> conversations, int position) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        // A new generator is made for each build, with this adapter added as its listener, so each
        // batch reports its position updates here.
        ViewHolderGenerator generator = new ViewHolderGenerator(mContext, Utils.getUserLineInfo(), mListener, false);
        generator.addListener(this);
        if (conversations != null) {
            // The loop runs over a copy, so changes to the caller's list during the loop don't
            // reach it.
            for (Conversation conversation : new ArrayList<>(conversations)) {
                // position++ gives consecutive database positions: starting at 20 with three
                // conversations gives 20, 21 and 22.
                generator.createConversationItem(items, conversation, position++, true);
            }
        }
        return items;
    }

    @Override
    public void onUpdateItemPosition(int oldPosition, int newPosition, BaseListItem item) {
        // The item keeps oldPosition as its database position, and newPosition is ignored.
        item.setDbPosition(oldPosition);
    }

    /** New rows continue from the db position of the row two from the end. */
    public void onLoadMore(List<Conversation> conversations) {
        List<AbstractFlexibleItem> newItems = null;
        if (conversations != null && !conversations.isEmpty()) {
            // The row two from the end supplies the starting number. With 12 items it reads index
            // 10, and with 0 or 1 items it reads index 0. If that row isn't a BaseListItem,
            // nothing is built. With a database position of 19, the new rows start at 20.
            AbstractFlexibleItem last = getItem(Math.max(getItemCount() - 2, 0));
            if (last instanceof BaseListItem) {
                newItems = buildItemList(conversations, ((BaseListItem) last).getDbPosition() + 1);
            }
        }
        final List<AbstractFlexibleItem> items = newItems;
        // Completion is posted to the adapter's handler instead of being called inline. When
        // nothing was built, it receives null.
        mHandler.post(() -> onLoadMoreComplete(items));
    }

    @Override
    protected void onPostFilter() {
        super.onPostFilter();
        // Only a MainActivity host is updated. Any other context skips reporting the result.
        if (mContext instanceof MainActivity) {
            Fragment fragment = ((MainActivity) mContext).getCurrentActiveFragment();
            if (fragment instanceof RecyclerViewFragment) {
                ((RecyclerViewFragment) fragment).setResultsFound(TextUtils.isEmpty(getSearchText()) || getMainItemCount() > 0);
            }
        }
    }
}

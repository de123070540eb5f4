/*
 * Turns a mixed list of meeting logs, voicemails, conversations and call logs into FlexibleAdapter
 * items through a ViewHolderGenerator, giving each item a running database position. setData
 * rebuilds the whole list starting at position 0. onLoadMore builds the extra items numbered after
 * the current tail and posts them to the adapter's handler. The adapter also keeps at most one
 * expanded row, collapsing the previous one when another is chosen. After each filter pass it
 * tells the active list fragment whether anything matched.
 */
package com.norlerel.edison.feed.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.core.adapter.ViewHolderGenerator;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.metrics.task.MetricsTask;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class FeedAdapter extends FlexibleAdapter<AbstractFlexibleItem>
        implements BaseListItem.OnBindListener {

    private static final String TAG = "FeedAdapter";

    private final Context mContext;
    /**
     * The single expanded row; setCurrentlyExpandedItem collapses the old one before replacing it.
     */
    private AbstractFlexibleItem mExpandedItem;
    /**
     * Stays null unless the listeners object passed to the constructor implements this interface;
     * the value is handed to every ViewHolderGenerator.
     */
    private AbstractModelItem.OnClickListener mOnClickListener;
    private MetricsTask mMetricsTask;

    public FeedAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> items,
                       Object listeners) {
        super(items, listeners, true);
        mContext = context;
        if (listeners instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) listeners;
        }
    }

    public AbstractFlexibleItem getCurrentlyExpandedItem() {
        return mExpandedItem;
    }

    /**
     * Once a BaseListItem is expanded, item must be non-null because equals is called on it.
     * Setting the same item again skips the collapse but still calls onBeforeExpand.
     */
    public void setCurrentlyExpandedItem(AbstractFlexibleItem item) {
        if (mExpandedItem instanceof BaseListItem && !item.equals(mExpandedItem)) {
            ((BaseListItem) mExpandedItem).collapseItem();
        }
        mExpandedItem = item;
        if (mExpandedItem instanceof BaseListItem) {
            ((BaseListItem) mExpandedItem).onBeforeExpand();
        }
    }

    public void resetSwipeLayout(int position) {
        notifyItemChanged(position);
    }

    /**
     * A full rebuild that renumbers from 0; a null list logs size 0 and clears the adapter.
     */
    public void setData(@Nullable List<BaseModel> data) {
        FileLogUtils.d(TAG, "setData(): size: " + (data != null ? data.size() : 0));
        List<AbstractFlexibleItem> items = buildItemList(data, 0);
        updateDataSet(items, false);
        setNotifyChangeOfUnfilteredItems(true);
    }

    /**
     * A new generator is made on every call and this adapter is registered on it, so
     * onUpdateItemPosition receives the positions it assigns. Voicemails and conversations always
     * take the next position. Meeting logs and call logs advance it only when the generator
     * returns 1, and each gets the previous result of its own kind. For example, [CallLog,
     * Voicemail] from 5: if the call log returns 1, the voicemail gets 6, otherwise 5.
     */
    private List<AbstractFlexibleItem> buildItemList(@Nullable List<BaseModel> data, int startPosition) {
        List<AbstractFlexibleItem> items = new LinkedList<>();
        ViewHolderGenerator viewHolderGenerator = new ViewHolderGenerator(mContext,
                Utils.getUserLineInfo(), mOnClickListener, true);
        viewHolderGenerator.addListener(this);
        viewHolderGenerator.setMetricsTask(mMetricsTask);

        if (data == null) {
            return items;
        }
        data = new LinkedList<>(data);
        if (startPosition == 0) {
            startPosition = 0;
        }
        // Results of the previous meeting log / call log item, passed on to the next one of the same kind
        int meetingLogResult = 0;
        int callLogResult = 0;
        for (BaseModel item : data) {
            if (item instanceof MeetingLog) {
                meetingLogResult = viewHolderGenerator.createMeetingLogItem(items,
                        (MeetingLog) item, startPosition, meetingLogResult);

                if (meetingLogResult == 1) {
                    startPosition++;
                }

                // A meeting log breaks a run of call logs, so the next call log starts again from
                // a result of 0.
                callLogResult = 0;
            } else if (item instanceof Voicemail) {
                viewHolderGenerator.createVoicemailItem(items,
                        (Voicemail) item, startPosition++);

                meetingLogResult = 0;
                callLogResult = 0;
            } else if (item instanceof Conversation) {
                viewHolderGenerator.createConversationItem(items,
                        (Conversation) item, startPosition++, false);

                meetingLogResult = 0;
                callLogResult = 0;
            } else { /* Call Log */
                callLogResult = viewHolderGenerator.createCallLogItem(items,
                        (CallLog) item, startPosition, callLogResult);

                if (callLogResult == 1) {
                    startPosition++;
                }

                meetingLogResult = 0;
            }
        }

        return items;
    }


    /**
     * Only the new position is used; it becomes the item's database position, and paging later
     * reads it back.
     */
    @Override
    public void onUpdateItemPosition(int oldItemPosition, int newItemPosition, BaseListItem item) {
        int dbPos = newItemPosition;
        item.setDbPosition(dbPos);
    }

    /**
     * New items are numbered from one past the database position of the item at getItemCount()-2,
     * for example 19 gives 20. If items are empty or that slot is null, null is posted. Nothing is
     * delivered when mHandler is null.
     */
    public void onLoadMore(List<BaseModel> items) {
        List<AbstractFlexibleItem> finalNewItems = null;
        if (items != null && !items.isEmpty()) {
            BaseListItem item = (BaseListItem) getItem(getItemCount() - 2);
            if (item != null) {
                finalNewItems = buildItemList(items, item.getDbPosition() + 1);
            }
        }
        FileLogUtils.d(TAG, "In onLoadMore(), mHandler is " + mHandler);
        if (mHandler != null) {
            FileLogUtils.d(TAG, "In onLoadMore(), calling onLoadMoreComplete, finalNewItems.size is "
                    + (finalNewItems == null ? 0 : finalNewItems.size()));
            // finalNewItems is reassigned above, so the lambda needs an effectively final copy.
            List<AbstractFlexibleItem> finalNewItems1 = finalNewItems;
            mHandler.post(() -> onLoadMoreComplete(finalNewItems1));
        }
    }

    /**
     * An empty text filter always reports results as found, even for an empty list. Otherwise the
     * fragment is told whether at least one main item survived the filter.
     */
    @Override
    protected void onPostFilter() {
        super.onPostFilter();
        int count = getMainItemCount();
        FileLogUtils.d(TAG, "onPostFilter(): " + count);

        if (mContext instanceof MainActivity) {
            Fragment fragment = ((MainActivity) mContext).getCurrentActiveFragment();
            if (fragment instanceof  RecyclerViewFragment) {
                if (TextUtils.isEmpty(getFilter(String.class))) {
                    ((RecyclerViewFragment) fragment).setResultsFound(true);
                } else {
                    ((RecyclerViewFragment) fragment).setResultsFound(count > 0);
                }
            }
        }
    }
}

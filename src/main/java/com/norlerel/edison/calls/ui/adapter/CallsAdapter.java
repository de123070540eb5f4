/*
 * Turns a list of log models (voicemails, meeting logs, call logs) into flexible-adapter items
 * through a ViewHolderGenerator, grouping consecutive meeting or call entries from the same day
 * with the same participants under one position. setData rebuilds the whole list from position 0.
 * onLoadMore builds further items on a worker thread, numbering them after the database position
 * of the second-to-last item, and hands them back on the UI thread. The adapter also tracks one
 * expanded item, collapsing the old one when another is chosen, and after filtering tells the
 * active list fragment whether any results remain.
 */
package com.norlerel.edison.calls.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlerel.edison.core.adapter.ViewHolderGenerator;
import com.norlerel.edison.core.fragment.RecyclerViewFragment;
import com.norlerel.edison.core.model.BaseListItem;
import com.norlerel.edison.main.ui.activity.MainActivity;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.metrics.CodeMetrics;
import com.norlerel.ucc.metrics.task.MetricsTask;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

public class CallsAdapter extends FlexibleAdapter<AbstractFlexibleItem> implements BaseListItem.OnBindListener {

    private static final String TAG = "CallLogAdapter";

    private Context mContext;
    private AbstractModelItem.OnClickListener mOnClickListener;
    private AbstractFlexibleItem mExpandedItem;
    private MetricsTask mMetricsTask;

    /**
     * The listener goes to FlexibleAdapter as is; it is kept for item creation only when it
     * implements AbstractModelItem.OnClickListener, otherwise mOnClickListener stays null and the
     * generator receives null.
     */
    public CallsAdapter(@NonNull Context context, @Nullable List<AbstractFlexibleItem> items, final Object
            onClickListener) {
        super(items, onClickListener, true);
        mContext = context;

        if (onClickListener instanceof AbstractModelItem.OnClickListener) {
            mOnClickListener = (AbstractModelItem.OnClickListener) onClickListener;
        }
    }

    public AbstractFlexibleItem getCurrentlyExpandedItem() {
        return mExpandedItem;
    }

    public void startSelectionMode() {
        setCurrentlyExpandedItem(null);
    }

    public void stopSelectionMode() {
    }

    /**
     * Collapses the previous item when it is a BaseListItem that differs from the new one; passing
     * null collapses any expanded BaseListItem, since equals(null) is false.
     */
    public void setCurrentlyExpandedItem(AbstractFlexibleItem expandedItem) {
        if (mExpandedItem instanceof BaseListItem && !mExpandedItem.equals(expandedItem)) {
            ((BaseListItem) mExpandedItem).collapseItem();
        }
        mExpandedItem = expandedItem;
    }

    public void resetSwipeLayout(int position) {
        notifyItemChanged(position);
    }

    /**
     * A new metrics task is fetched on every call and stamped around the rebuild and the data-set
     * swap, then written out.
     */
    public void setData(List<BaseLogModel> modelList) {
        FileLogUtils.d(TAG, "setData(): size: " + (modelList != null ? modelList.size() : 0));

        mMetricsTask = CodeMetrics.getInstance().getMetricsTask(CallsAdapter.class.getSimpleName(), true, true);
        mMetricsTask.startStamp(0, "setData");
        List<AbstractFlexibleItem> items = buildItemList(modelList, 0);

        updateDataSet(items, false);

        mMetricsTask.endStamp(0);
        mMetricsTask.endAndWriteStats();
    }

    /**
     * position is the running item position handed to the generator and sameEntryCount the offset
     * within a group. Voicemails always take a new position and end any group. A meeting or call
     * log continues the group only if the previous model has the same type, date and participants;
     * otherwise the offset restarts at 0. Position advances only when the generator returns 1.
     * Example: for three same-day calls with one participant starting at 5, if the generator
     * returns 1, 2 and 3, all three share 5 and the next new entry gets 6.
     */
    private List<AbstractFlexibleItem> buildItemList(List<BaseLogModel> modelList, int position) {
        List<AbstractFlexibleItem> items = new ArrayList<>();
        BaseLogModel previousModel = null;
        int sameEntryCount = 0;

        getCurrentItems();
        ViewHolderGenerator viewHolderGenerator = new ViewHolderGenerator(mContext, Utils.getUserLineInfo(),
                mOnClickListener, true);
        viewHolderGenerator.addListener(this);
        viewHolderGenerator.setMetricsTask(mMetricsTask);

        if (modelList != null) {
            // Iterates a copy, so later changes to the caller's list do not affect the loop.
            List<BaseLogModel> list = new ArrayList<>(modelList);
            for (BaseLogModel baseLogModel : list) {
                if (baseLogModel instanceof Voicemail) {
                    viewHolderGenerator.createVoicemailItem(items, (Voicemail) baseLogModel, position);
                    ++position;
                    sameEntryCount = 0;
                } else if (baseLogModel instanceof MeetingLog) {
                    if (previousModel != null && previousModel instanceof MeetingLog && isSameEntry(previousModel,
                            baseLogModel)) {
                        // Continue with same position but increase offset
                    } else {
                        // Reset offset at "session" start
                        sameEntryCount = 0;
                    }

                    sameEntryCount = viewHolderGenerator.createMeetingLogItem(items, (MeetingLog) baseLogModel,
                            position, sameEntryCount);
                } else {
                    if (previousModel != null && previousModel instanceof CallLog && isSameEntry(previousModel,
                            baseLogModel)) {
                        // Continue with same position but increase offset
                    } else {
                        // Reset offset at "session" start
                        sameEntryCount = 0;
                    }

                    sameEntryCount = viewHolderGenerator.createCallLogItem(items, (CallLog) baseLogModel, position,
                            sameEntryCount);
                }

                if (sameEntryCount == 1) {
                    // Do the following only when items are created
                    // and not when only "sameEntryCount" (Offset) is increased
                    ++position;
                }

                previousModel = baseLogModel;
            }
        }

        return items;
    }

    /**
     * Two entries belong to one group when DateUtils reports the same date and Utils reports the
     * same participants; a null argument is logged and treated as not the same.
     */
    private boolean isSameEntry(@NonNull BaseLogModel previousModel, @NonNull BaseLogModel newEntry) {
        if (previousModel == null || newEntry == null) {
            FileLogUtils.e(TAG, "previousBaseModel is " + previousModel + " newEntry " + newEntry + " \n We would " +
                    "need DB file also to analyse this " +
                    "issue");
            return false;
        }

        return DateUtils.Date.isSameDate(previousModel.getDate(), newEntry.getDate()) &&
                Utils.isSameParticipants(previousModel.getParticipantList(), newEntry.getParticipantList());
    }

    // BaseListItem.OnBindListener implementation
    @Override
    public void onUpdateItemPosition(int oldPosition, int newPosition, BaseListItem item) {
        // Records oldPosition, not newPosition, as the item's database position; onLoadMore reads
        // it back to number appended items.
        item.setDbPosition(oldPosition);
    }

    /**
     * Reads the item two from the end (index 0 when fewer than two items exist), builds the new
     * items off the UI thread starting at its database position plus one, and posts them to
     * onLoadMoreComplete. Example: with 12 items, index 10 has database position 40, so new items
     * start at 41. If that item is null nothing is posted; a null or empty list posts null at
     * once.
     */
    public void onLoadMore(List<BaseLogModel> modelList) {
        if (modelList != null && !modelList.isEmpty()) {
            new Thread(() -> {
                int itemCount = getItemCount();
                int position = itemCount - 2 >= 0 ? itemCount - 2 : 0;

                FileLogUtils.d(TAG, "In onLoadMore(), getItemCount()-2 : " + (getItemCount() - 2));
                // The cast requires the item at that index to be a BaseListItem.
                BaseListItem listItem = (BaseListItem) getItem(position);

                FileLogUtils.d(TAG, "In onLoadMore(), listItem : " + listItem +
                        ", getItemCount()-2 : " + (getItemCount() - 2));

                if (listItem != null) {
                    int listItemDbPosition = listItem.getDbPosition();

                    List<AbstractFlexibleItem> items = buildItemList(modelList, listItemDbPosition + 1);

                    mRecyclerView.post(() -> onLoadMoreComplete(items));
                }
            }).start();
        } else {
            mRecyclerView.post(() -> onLoadMoreComplete(null));
        }
    }

    @Override
    protected void onPostFilter() {
        super.onPostFilter();

        int itemCount = getMainItemCount();

        FileLogUtils.d(TAG, "onPostFilter(): " + itemCount);

        // Acts only when the context is MainActivity and its active fragment is a
        // RecyclerViewFragment; in any other case the results flag is left unchanged.
        if (mContext instanceof MainActivity) {
            Fragment activeFragment = ((MainActivity) mContext).getCurrentActiveFragment();

            if (activeFragment instanceof RecyclerViewFragment) {
                RecyclerViewFragment callLogFragment = (RecyclerViewFragment) activeFragment;

                if (TextUtils.isEmpty(getFilter(String.class))) {
                    // No filter applied, hence no need to show "No Results Found" labels
                    callLogFragment.setResultsFound(true);
                } else {
                    // Filter has been applied, hence set "No Results Found" according to results
                    callLogFragment.setResultsFound(itemCount > 0);
                }
            }
        }
    }
}

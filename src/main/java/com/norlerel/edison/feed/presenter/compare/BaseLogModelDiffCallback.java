/*
 * Tells DiffUtil how two BaseLogModel lists differ. Identity is the id, and contents match only
 * when id, log type, new flag, date, end date, duration and type are all equal. When both items
 * are Conversation objects, their last message status must also match. Both lists are held by
 * reference and only read.
 */
package com.norlerel.edison.feed.presenter.compare;

import androidx.recyclerview.widget.DiffUtil;

import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.Conversation;

import java.util.List;

class BaseLogModelDiffCallback extends DiffUtil.Callback {

    private final List<BaseLogModel> mLstToCompare;
    private final List<BaseLogModel> mNewData;

    BaseLogModelDiffCallback(List<BaseLogModel> lstToCompare,
                             List<BaseLogModel> newData) {

        this.mLstToCompare = lstToCompare;
        this.mNewData = newData;
    }

    @Override
    public int getOldListSize() {
        return mLstToCompare.size();
    }

    @Override
    public int getNewListSize() {
        return mNewData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // we compare by ID to determine if a same item or not
        return mLstToCompare.get(oldItemPosition).getId() == mNewData.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BaseLogModel oldModel = mLstToCompare.get(oldItemPosition);
        BaseLogModel newModel = mNewData.get(newItemPosition);

        // Each field is compared with ==, so every listed property must be equal for a match.
        boolean basicMatch = (oldModel.getId() == newModel.getId() &&
                oldModel.getLogType() == newModel.getLogType() &&
                oldModel.isNew() == newModel.isNew() &&
                oldModel.getDate() == newModel.getDate() &&
                oldModel.getEndDate() == newModel.getEndDate() &&
                oldModel.getDuration() == newModel.getDuration() &&
                oldModel.getType() == newModel.getType());

        boolean convMatch = true;
        // If only one side is a Conversation, the status is not compared and convMatch stays true;
        // for example, a plain log and a Conversation with the same basic fields count as the same
        // contents.
        if (oldModel instanceof Conversation && newModel instanceof Conversation) {
            if (((Conversation) oldModel).getLastMessageStatus() !=
                    ((Conversation) newModel).getLastMessageStatus()) {

                convMatch = false;
            }
        }

        return basicMatch && convMatch;
    }
}

package com.norlerel.edison.feed.presenter.compare;

import androidx.recyclerview.widget.DiffUtil;

import com.norlerel.edison.feed.contract.FeedContract;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.messages.presenter.BasicUpdateCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges a freshly loaded head of the feed into the presenter's list, which stays newest first.
 */
public class BaseModelComparator {

    private FeedContract.Presenter mPresenter;

    public BaseModelComparator(FeedContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Compare two lists of BaseModel elements. The comparison will be made using the item id,
     * to find new items, updated items or items to be removed.
     * The merged list is ordered by date and replaces the current list in the presenter.
     */
    public boolean compareAndReplaceData(List<BaseModel> newData) {
        List<BaseModel> aux = mPresenter.getData();
        // Work on a copy, so the presenter's list changes only through setData.
        List<BaseModel> oldData = new LinkedList<>(aux);
        Collection<BaseModel> modifiedItems = new LinkedList<>();
        BasicUpdateCallback changesFlag;
        boolean hasChanges = false;
        int newDataSize = newData.size();
        int oldDataSize = oldData.size();

        // check up to twice the size of the new data (bounded by the old data size), in order to
        // provide enough elements to determine if there are items to be deleted/updated or new items
        int checkDataSize = newDataSize * 2;
        // For example, new 10 and old 30 checks 20, while new 10 and old 15 checks 15.
        if (checkDataSize > oldDataSize) {
            checkDataSize = oldDataSize;
        }

        // only if there exist a previous sub-list and the new list length is the same or lower
        // of the sub-list, we will check changes on the items to update or to remove
        if (oldDataSize > 0 && newDataSize <= oldDataSize) {

            // get the updated or deleted items
            changesFlag = getChanges(oldData.subList(0, newDataSize), newData);
            hasChanges = changesFlag.isChanges();
            modifiedItems.addAll(changesFlag.getRemoved());
        }
        // the new data is bigger than the old one (= new items)
        else if (newDataSize > oldDataSize) {
            hasChanges = true;
        }

        // if there were no changes detected, return early
        if (!hasChanges) {
            return false;
        }

        // if there are changes, first lets calculate the new data
        List<BaseModel> modifiedData;
        // Take the head of the old data and drop the entries whose ids are in the new data. The
        // new data then goes in front. For example, old head A,B,C with new B',D gives B',D,A,C
        // before sorting.
        modifiedData = new LinkedList<>(oldData.subList(0, checkDataSize));
        // remove items not included in new data (= modified or removed)
        List<BaseModel> itemsToRemove = getItemsToRemove(newData, modifiedData);
        modifiedData.removeAll(itemsToRemove);
        // add new items needed to calculate current sub-list
        modifiedData.addAll(0, newData);
        // order elements by date
        Collections.sort(modifiedData, (o1, o2) -> {
            if (o1 instanceof BaseLogModel && o2 instanceof BaseLogModel) {
                return Long.compare(((BaseLogModel) o1).getDate(), ((BaseLogModel) o2).getDate());
            }
            return 0;
        });
        Collections.reverse(modifiedData); // newest first
        itemsToRemove.clear();


        // now lets remove some elements from current data
        itemsToRemove = getItemsToRemove(modifiedData, oldData);
        oldData.removeAll(itemsToRemove);

        // add new elements (and modified if sub-list)
        oldData.addAll(0, modifiedData);

        // if not empty, try to remove from original list also the modified items
        boolean nothingRemoved = modifiedItems.isEmpty() || !oldData.removeAll(modifiedItems);


        // if no changes were detected and both lists has the same size, there is nothing to replace
        if (nothingRemoved && !hasChanges && oldData.size() == aux.size()) {
            return false;
        }

        mPresenter.setData(oldData);
        return true;
    }

    /**
     * Returns each item of model2 whose id occurs in model1. If either list is empty, the result
     * is empty. An id repeated in model1 adds the same item more than once.
     */
    private List<BaseModel> getItemsToRemove(List<BaseModel> model1, List<BaseModel> model2) {
        List<BaseModel> removeItems = new ArrayList<>();

        if (!model1.isEmpty() && !model2.isEmpty()) {
            for(int i = 0; i < model1.size(); i++) {
                for (int j = 0; j < model2.size(); j++) {
                    if (model1.get(i).getId() == model2.get(j).getId()) {
                        removeItems.add(model2.get(j));
                    }
                }
            }
        }

        return removeItems;
    }

    /**
     * Get the changes all items in a list of BaseModel elements, compared with a new list.
     *
     * @param oldData - old list
     * @param newData - new list
     * @return a BasicUpdateCallback containing information about the match and also the list of
     * removed items
     * @see BasicUpdateCallback
     */
    @SuppressWarnings("unchecked")
    private BasicUpdateCallback getChanges(List oldData, List newData) {
        // The lists are passed raw into a callback typed for BaseLogModel, so every element is
        // assumed to be one.
        DiffUtil.Callback callback = new BaseLogModelDiffCallback(oldData, newData);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        BasicUpdateCallback updateCallback = new BasicUpdateCallback(oldData);
        diffResult.dispatchUpdatesTo(updateCallback);

        return updateCallback;
    }
}

/*
 * Records the list-update events delivered through ListUpdateCallback. Any insert, removal, move
 * or change sets one shared flag. Each removal also copies the matching range of the list given at
 * construction into a removed list, which callers read afterwards through getRemoved.
 */
package com.norlerel.ucc.messages.presenter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.LinkedList;
import java.util.List;

public class BasicUpdateCallback implements ListUpdateCallback
{
    private static final String TAG = BasicUpdateCallback.class.getSimpleName();
    private List<BaseModel> mListToCompare;
    private LinkedList<BaseModel> mRemoved;
    private boolean changes;

    public BasicUpdateCallback(List<BaseModel> listToCompare) {
        mListToCompare = listToCompare;
        mRemoved = new LinkedList<>();
    }

    void setChanges(boolean changes) {
        this.changes = changes;
    }

    public boolean isChanges() {
        return changes;
    }

    @Override
    public void onInserted(int position, int count)
    {
        setChanges(true);
    }

    @Override
    public void onRemoved(int position, int count)
    {
        FileLogUtils.i(TAG, "onRemoved(): position : " + position + " count: " + count);
        try {
            // Copies indexes position through position+count-1 of the compared list. For example,
            // position 2 with count 3 takes subList(2, 5), which holds items 2, 3 and 4. A range
            // outside the list throws; the exception is logged and skipped, but the change flag
            // below is still set.
            mRemoved.addAll(mListToCompare.subList(position, count + position));
        }catch (Exception e) {
            FileLogUtils.e(TAG, "onRemoved()", e);
        }
        setChanges(true);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition)
    {
        setChanges(true);
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload)
    {
        setChanges(true);
    }

    /**
     * Returns the internal list itself, so removals from every dispatch to this instance pile up
     * in it.
     */
    public List<BaseModel> getRemoved() {
        return mRemoved;
    }
}

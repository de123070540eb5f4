package com.norlerel.edison.core.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * LinearLayoutManager for lists whose data is replaced from background loads: an inconsistency
 * between the adapter and the laid-out items is logged instead of crashing, and predictive item
 * animations are off since they depend on that consistency.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "CustomLinearLayoutManager";

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            FileLogUtils.e(TAG, "onLayoutChildren(): " + e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}

/*
 * Handles swipe gestures on RecyclerView rows. Rows can be swiped left or right but cannot be
 * dragged. During a swipe only the row's content child moves, by the swipe offset. onSwiped does
 * nothing, so no row is removed by this callback.
 */
package com.norlerel.ucc.conference.ui.utils;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class SwipeDeleteItemTouchHelper extends ItemTouchHelper.Callback {

    private static final float SWIPE_SENSIBILITY = 0.5f;

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Zero drag flags turn off reordering, and onMove returning false is consistent with that.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Only the content child slides; the view behind it stays in place.
            ViewGroup itemView = (ViewGroup) viewHolder.itemView;
            // The item view must be a ViewGroup with at least two children, or the cast or the
            // following call fails. Child 1 is the one shifted by dX.
            View contentItem = itemView.getChildAt(1);
            contentItem.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Intentionally empty.
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // ItemTouchHelper counts a row as swiped once it has moved this fraction of its width,
        // which here is half the width.
        return SWIPE_SENSIBILITY;
    }
}

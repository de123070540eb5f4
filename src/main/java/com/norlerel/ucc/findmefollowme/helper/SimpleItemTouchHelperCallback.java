/*
 * Connects an ItemTouchHelper to an ItemTouchHelperAdapter. A long press starts a drag, and each
 * step of the drag is forwarded as onItemMove with adapter positions. A swipe, if one is started,
 * is forwarded as onItemDismiss. Holders that implement ItemTouchHelperViewHolder are told when
 * they are picked up and when the gesture ends, and clearView then resets their alpha. Grid
 * layouts may drag in four directions; other layouts drag vertically and declare start/end swipe
 * flags, though swiping by touch is switched off.
 */
package com.norlerel.ucc.findmefollowme.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.findmefollowme.adapters.SetAutoCallPriorityAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receiver of moves and dismissals; fixed at construction.
     */
    private final ItemTouchHelperAdapter mAdapter;

    /**
     * Opaque alpha, used both as the start of the swipe fade and as the value restored in
     * clearView.
     */
    private static final float ALPHA_FULL = 1.0f;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Dragging is possible, but swiping is not activated
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types never trade places; returning false leaves the data
        // unchanged while the helper keeps the drag going.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Positions are read at the moment of each move, so the adapter has to reorder its data
        // and notify on every step for the next positions to be right.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Swipe the item out from the list with left or right swipe.
     * @param viewHolder .
     * @param direction .
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Called by the ItemTouchHelper when the user interaction with an element is over and it also completed its animation.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the fade applied in onChildDraw; otherwise a recycled view could come back partly
        // transparent.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            // Tell the view holder it's time to restore the idle state
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle means the gesture ended, and that is handled in clearView, so only the start of a
        // drag or swipe notifies the holder.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                // Tell the view holder it has been selected
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof SetAutoCallPriorityAdapter.ContactInformationViewHolder) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // fade out contact information view swiped off screen
                final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                // Translation is set here because the default drawing is skipped in this branch.
                viewHolder.itemView.setTranslationX(dX);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

}

package com.norlerel.ucc.findmefollowme.helper;

/**
 * Package-private, so only view holders in this package can react to select and clear callbacks.
 */
interface ItemTouchHelperViewHolder {

    /**
     * Called when the ItemTouchHelper first registers an item as being moved or swiped.
     * Implementations should update the item view to indicate its active state.
     */
    void onItemSelected();

    /**
     * Called when the ItemTouchHelper has completed the move or swipe, and the active item
     * state should be cleared.
     */
    void onItemClear();
}

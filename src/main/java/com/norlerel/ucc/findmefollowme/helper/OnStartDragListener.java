package com.norlerel.ucc.findmefollowme.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a row start a drag itself, for example from a handle, instead of by long press.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

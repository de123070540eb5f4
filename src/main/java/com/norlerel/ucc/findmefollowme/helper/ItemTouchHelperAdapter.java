/*
 * Callback contract receiving drag moves and dismissals by adapter position.
 */
package com.norlerel.ucc.findmefollowme.helper;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
